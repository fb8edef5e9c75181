/*
 * An empty public class that declares no fields or methods.
 */
package com.alrenix.record.http;

public class HttpOperation {
}
