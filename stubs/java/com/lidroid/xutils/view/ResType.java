/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the kinds of resource that @ResInject loads. */
package com.lidroid.xutils.view;

public enum ResType {
    Color
}
