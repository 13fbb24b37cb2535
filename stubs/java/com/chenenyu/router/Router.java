// Stand-in for the chenenyu Router library's Router entry point (the router runtime is served by no registry).
package com.chenenyu.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Page router: maps route keys (mostly the target's class name) to activity classes and starts them.
 * On first use it loads the route tables the project holds under {@code com.chenenyu.router.registry}
 * and the module tables ({@code Module*RouteTable}) whose targets are built;
 * a table whose targets are not in the build is skipped. More tables come in through
 * {@link #handleRouteTable(RouteTable)}.
 */
public final class Router {

    private static final String TAG = "Router";

    /** The project's route tables, each with a {@code register(Map)} method or a {@link RouteTable}. */
    private static final String[] REGISTRIES = {
            "com.chenenyu.router.registry.RouteRegistry",
            "com.chenenyu.router.registry.DeviceActivityRoutes",
            "com.chenenyu.router.registry.LoginActivityRoutes",
            "com.chenenyu.router.registry.WxEntryRoutes",
            "com.chenenyu.router.ModulePersonRouteTable",
    };

    private static final Map<String, Class<?>> ROUTES = new HashMap<>();
    private static boolean loaded;

    private Router() {
    }

    /** Starts a request for the route {@code path}. */
    public static IRouter build(String path) {
        return new Request(path);
    }

    /** Adds a table's routes; a later entry replaces an earlier one under the same key. */
    public static synchronized void handleRouteTable(RouteTable table) {
        ensureLoaded();
        table.handle(ROUTES);
    }

    /** Fills the routed activity's fields from its extras through its generated ParamInjector. */
    public static void injectParams(Object target) {
        try {
            Class<?> injector = Class.forName(target.getClass().getName() + "$$Router$$ParamInjector");
            ((com.chenenyu.router.template.ParamInjector) injector.getDeclaredConstructor().newInstance())
                    .inject(target);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no ParamInjector for " + target.getClass().getName());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The class registered under {@code path}, or null. */
    static synchronized Class<?> lookup(String path) {
        ensureLoaded();
        return ROUTES.get(path);
    }

    private static void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        for (String name : REGISTRIES) {
            try {
                Object table = Class.forName(name).getDeclaredConstructor().newInstance();
                if (table instanceof RouteTable) {
                    ((RouteTable) table).handle(ROUTES);
                    continue;
                }
                Method register = table.getClass().getMethod("register", Map.class);
                register.invoke(table, ROUTES);
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
                Log.i(TAG, "route table not in the build: " + name);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One navigation request. */
    private static final class Request implements IRouter {
        private final String path;
        private final Bundle extras = new Bundle();
        private int flags;
        private int requestCode = -1;

        Request(String path) {
            this.path = path;
        }

        @Override
        public IRouter with(String key, Object value) {
            if (value == null) {
                extras.putString(key, null);
            } else if (value instanceof String) {
                extras.putString(key, (String) value);
            } else if (value instanceof Integer) {
                extras.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                extras.putBoolean(key, (Boolean) value);
            } else if (value instanceof Long) {
                extras.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                extras.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                extras.putDouble(key, (Double) value);
            } else if (value instanceof Bundle) {
                extras.putBundle(key, (Bundle) value);
            } else if (value instanceof CharSequence) {
                extras.putCharSequence(key, (CharSequence) value);
            } else if (value instanceof Parcelable) {
                extras.putParcelable(key, (Parcelable) value);
            } else if (value instanceof ArrayList) {
                extras.putSerializable(key, (ArrayList<?>) value);
            } else if (value instanceof Serializable) {
                extras.putSerializable(key, (Serializable) value);
            } else {
                throw new IllegalArgumentException("unsupported extra " + key + ": " + value.getClass());
            }
            return this;
        }

        @Override
        public IRouter with(Bundle bundle) {
            if (bundle != null) {
                extras.putAll(bundle);
            }
            return this;
        }

        @Override
        public IRouter addFlags(int flags) {
            this.flags |= flags;
            return this;
        }

        @Override
        public IRouter requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        @Override
        public Intent getIntent(Context context) {
            Class<?> target = lookup(path);
            if (target == null) {
                Log.w(TAG, "route not found: " + path);
                return null;
            }
            Intent intent = new Intent(context, target);
            intent.putExtras(extras);
            intent.addFlags(flags);
            return intent;
        }

        @Override
        public void go(Context context) {
            Intent intent = getIntent(context);
            if (intent == null) {
                return;
            }
            if (context instanceof Activity) {
                if (requestCode >= 0) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

        @Override
        public void go(Fragment fragment) {
            Intent intent = getIntent(fragment.requireContext());
            if (intent == null) {
                return;
            }
            if (requestCode >= 0) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivity(intent);
            }
        }
    }
}
