/*
 * Public fields only; isPremium defaults to false, so a tile is unlocked unless set.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * One menu tile: its title, its image URL, and whether it is locked until the guest has premium.
 * A tap hands the menu itself on to the ChangeFragmentListener.
 */
public class GenericMenu {
    public String title;
    public String imageMedium;
    public boolean isPremium;
}
