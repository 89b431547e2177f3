/*
 * Subclasses implement evaluate against a MenuHolder. The handlers and the optional flag are
 * package-private, so only code in this package can set them.
 */
package com.ixrerel.deluxemenus.requirement;

import com.ixrerel.deluxemenus.action.ClickHandler;
import com.ixrerel.deluxemenus.menu.MenuHolder;

public abstract class Requirement {

    ClickHandler successHandler;

    ClickHandler denyHandler;

    boolean optional;

    public abstract boolean evaluate(MenuHolder holder);

    public boolean isOptional() {
        return this.optional;
    }
}
