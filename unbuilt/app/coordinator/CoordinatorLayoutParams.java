/*
 * Carries per-child layout settings for a coordinator layout: gravity, anchor, keyline, inset
 * edges and an optional behaviour object. The XML constructor reads these from styled attributes.
 * When a behaviour class name is given, it resolves and instantiates that class by reflection,
 * then notifies it through onAttachedToLayoutParams. The blocking flags, offsets and anchor views
 * are not set by these constructors and keep their defaults.
 */
package app.coordinator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import attrs.CoordinatorLayoutAttrs;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    public int gravity = 0;
    public int anchorGravity = 0;
    public int keyline = -1;
    public View anchorView;
    public int anchorId = -1;
    public CoordinatorBehavior behavior;
    public boolean behaviorResolved = false;

    // Internal fields
    public boolean touchBlocked;
    public boolean nestedScrollBlocked;
    public int insetEdge = 0;
    public int dodgeInsetEdges = 0;
    public View dodgeAnchorView;
    public final Rect tempRect = new Rect();

    /**
     * Type 0 reports the touch flag, type 1 the nested-scroll flag, and any other type is never
     * blocking.
     */
    public boolean isBlocking(int type) {
        return switch (type) {
            case 0 -> touchBlocked;
            case 1 -> nestedScrollBlocked;
            default -> false;
        };
    }

    //Tracking offset for dodge inset
    public int offsetX;
    public int offsetY;
    public boolean preDrawListenerAdded;

    public boolean insetApplied;

    public CoordinatorLayoutParams() {
        // -2 is WRAP_CONTENT, so the default size wraps the content in both directions.
        super(-2, -2);
    }

    public CoordinatorLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The indices read below must match the order of LAYOUT_ATTRS: 0 gravity, 1 anchor, 2
        // anchor gravity, 3 behaviour, 4 dodge edges, 5 inset edge, 6 keyline.
        TypedArray a = context.obtainStyledAttributes(attrs, CoordinatorLayoutAttrs.LAYOUT_ATTRS);
        this.gravity = a.getInteger(0, 0);
        this.anchorId = a.getResourceId(1, View.NO_ID);
        this.anchorGravity = a.getInteger(2, 0);
        this.keyline = a.getInteger(6, -1);
        insetEdge = a.getInt(5, 0);
        dodgeInsetEdges = a.getInt(4, 0);
        // behaviorResolved becomes true whenever the attribute is present, even if its value is
        // empty and no behaviour is created.
        behaviorResolved = a.hasValue(3);
        if (behaviorResolved) {
            String name = a.getString(3);
            CoordinatorBehavior parsed;
            if (TextUtils.isEmpty(name)) {
                parsed = null;
            } else {
                // For example, ".MyBehavior" becomes the app package plus ".MyBehavior", and a
                // bare "MyBehavior" gets the widget package prefixed when that package is
                // non-empty; any other dotted name is used as is.
                if (name.startsWith(".")) {
                    // Relative to the application package
                    name = context.getPackageName() + name;
                } else if (name.indexOf('.') < 0) {
                    // Unqualified name: prefix with the widget package
                    String widgetPackage = CoordinatorLayout.v;
                    if (!TextUtils.isEmpty(widgetPackage)) {
                        name = widgetPackage + "." + name;
                    }
                }
                try {
                    // Constructors are cached per thread by resolved class name, so the reflective
                    // lookup runs once per name per thread.
                    ThreadLocal constructorCache = CoordinatorLayout.x;
                    Map constructors = (Map) constructorCache.get();
                    if (constructors == null) {
                        constructors = new HashMap<>();
                        constructorCache.set(constructors);
                    }
                    Constructor constructor = (Constructor) constructors.get(name);
                    if (constructor == null) {
                        // The class is loaded without being initialised and must expose a
                        // constructor with the parameter types in CoordinatorLayout.w, which is
                        // called below with context and attrs.
                        constructor = Class.forName(name, false, context.getClassLoader())
                                .getConstructor(CoordinatorLayout.w);
                        constructor.setAccessible(true);
                        constructors.put(name, constructor);
                    }
                    parsed = (CoordinatorBehavior) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    // Any failure, from a missing class to an exception thrown by the constructor,
                    // is rethrown unchecked with the resolved name.
                    throw new RuntimeException(androidx.activity.f_2.b("Could not inflate Behavior subclass ", name),
                            e);
                }
            }
            behavior = parsed;
        }
        // Recycled only after every read, since a TypedArray cannot be used once recycled.
        a.recycle();

        if (behavior != null) {
            // If we have a Behavior, dispatch that it has been attached
            behavior.onAttachedToLayoutParams(this);
        }
    }

    /**
     * Create a new LayoutParams object using a copy constructor
     *
     * @param p The layout params to copy from
     */
    public CoordinatorLayoutParams(CoordinatorLayoutParams p) {
        // Copies only the size and margins held by the superclass; gravity, anchor, behaviour and
        // the other fields of p start at their defaults.
        super(p);
    }

    /**
     * Create a new LayoutParams object using a copy constructor
     *
     * @param p The layout params to copy from
     */
    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams p) {
        super(p);
    }

    /**
     * Create a new LayoutParams object using a copy constructor
     *
     * @param p The layout params to copy from
     */
    public CoordinatorLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }
}
