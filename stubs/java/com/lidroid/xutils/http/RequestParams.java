/* Stand-in for xUtils 2's HTTP (com.lidroid.xutils), which no registry serves: a request's body fields and files. */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    /** name and value pairs, in order; a value is a String or a File (read by HttpUtils) */
    public final List<Object[]> fields = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        fields.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        fields.add(new Object[]{name, file});
    }

    public boolean hasFiles() {
        for (Object[] field : fields) {
            if (field[1] instanceof File) {
                return true;
            }
        }
        return false;
    }
}
