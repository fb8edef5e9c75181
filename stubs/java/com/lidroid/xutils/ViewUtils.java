/*
 * Stand-in for xUtils 2's view injection (com.lidroid.xutils), which no registry serves.
 * By reflection over the handler's own declared members: @ContentView sets an activity's layout,
 * @ViewInject fills a field with the view of that id (when the view is there), @ResInject loads a
 * resource, and @OnClick makes each listed view call the method with the clicked view.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills an activity or a view holder from annotations on the handler class's own declared fields
 * and methods, not inherited ones. Each public inject builds a Finder over the activity or the
 * root view and hands it to the private inject. A view that is not found leaves its field unset
 * and gets no click listener, while a reflection failure is rethrown as RuntimeException.
 */
public class ViewUtils {

    private interface Finder {
        View find(int id);
    }

    public static void inject(final Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        inject(activity, activity.getResources(), new Finder() {
            @Override
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    public static void inject(Object handler, final View root) {
        inject(handler, root.getResources(), new Finder() {
            @Override
            public View find(int id) {
                return root.findViewById(id);
            }
        });
    }

    private static void inject(final Object handler, Resources res, Finder finder) {
        try {
            for (Field field : handler.getClass().getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    View view = finder.find(viewInject.value());
                    if (view != null) {
                        field.setAccessible(true);
                        field.set(handler, view);
                    }
                }
                ResInject resInject = field.getAnnotation(ResInject.class);
                if (resInject != null && resInject.type() == ResType.Color) {
                    field.setAccessible(true);
                    field.set(handler, res.getColor(resInject.id()));
                }
            }
            for (final Method method : handler.getClass().getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = finder.find(id);
                    if (view != null) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    method.invoke(handler, v);
                                } catch (InvocationTargetException e) {
                                    throw new RuntimeException(e.getCause());
                                } catch (IllegalAccessException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
