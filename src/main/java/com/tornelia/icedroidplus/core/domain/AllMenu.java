/*
 * children starts as an empty list, never null at creation; systemFunction starts null.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the all-menus screen: its child menus, and the system function a tap on a child
 * hands on with it.
 */
public class AllMenu {
    public List<GenericMenu> children = new ArrayList<>();
    public String systemFunction;
}
