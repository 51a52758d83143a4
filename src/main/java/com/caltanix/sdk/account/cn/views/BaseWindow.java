/*
 * Binds view fields by reflection inside a full-screen, focusable popup, then leaves filling,
 * closing and type reporting to subclasses. The constructor binds views and calls
 * canBeClosedByUser before any subclass field initializer has run. A subclass must therefore not
 * give @ViewBindId fields an initial value, which would overwrite the bound view.
 * canBeClosedByUser must not rely on subclass instance fields.
 */
package com.caltanix.sdk.account.cn.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.caltanix.sdk.ViewAnnotation.ViewBindId;
import com.caltanix.sdk.utils.ResourceUtils;

import java.lang.reflect.Field;

/**
 * A full-screen account window: binds each @ViewBindId field to the view of that id name.
 */
public abstract class BaseWindow extends PopupWindow {
    private final WindowId windowId;

    public BaseWindow(View contentView, WindowId windowId) {
        // The final true makes the popup focusable, and both sizes fill the parent.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.windowId = windowId;
        // getDeclaredFields sees only the concrete class, so annotated fields declared in an
        // intermediate superclass are left unbound.
        for (Field field : getClass().getDeclaredFields()) {
            ViewBindId bindId = field.getAnnotation(ViewBindId.class);
            if (bindId != null) {
                field.setAccessible(true);
                try {
                    // The id name is turned into a resource id through ResourceUtils.getId.
                    // findViewById then looks only inside this window's content view.
                    field.set(this, contentView.findViewById(ResourceUtils.getId(contentView.getContext(), bindId.id())));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        setOutsideTouchable(canBeClosedByUser());
    }

    public WindowId getWindowId() {
        return windowId;
    }

    /** Fills the window from the current account. */
    public abstract void reload();

    protected abstract boolean canBeClosedByUser();

    /** Called when the window is closed for good. */
    public abstract void windowFinish();

    public abstract String getWindowType();
}
