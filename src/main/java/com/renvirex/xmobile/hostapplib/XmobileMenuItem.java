/*
 * Holds the state of one tab menu entry: its URL, label, optional badge text, the view id it is
 * matched by, and drawable resource ids for its normal, active and disabled looks.
 * XmobileTabMenu.addMenuItem sets the index to the item's list position when it is added, and
 * matches layoutId against a clicked View's id to pick the selected item.
 */
package com.renvirex.xmobile.hostapplib;

public class XmobileMenuItem {
    private String  url;
    private String  text;
    private String  badgeText;
    private int     layoutId;
    private int     imageDrawable;
    private int     imageActiveDrawable;
    private int     imageDisabledDrawable;
    /**
     * Stays 0 until setIndex is called, which is the same value as the first item's position.
     */
    private int     index;
    private boolean disabled;

    /**
     * Badge text starts null, index starts at 0 and disabled starts false; only the fields passed
     * here are set.
     */
    public XmobileMenuItem(String url,String text,int layoutId,int imageDrawable,int imageActiveDrawable,int imageDisabledDrawable) {
        this.url                   = url;
        this.text                  = text;
        this.layoutId              = layoutId;
        this.imageDrawable         = imageDrawable;
        this.imageActiveDrawable   = imageActiveDrawable;
        this.imageDisabledDrawable = imageDisabledDrawable;
    }

    /** Returns position in menu bar. Could be used to update the menu item at runtime */
    public int getIndex() {
        return index;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }
    
    public int getLayoutId() {
        return layoutId;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public int getImageActiveDrawable() {
        return imageActiveDrawable;
    }

    /**
     * A drawable id of 0 means no disabled image was given, since Android never assigns 0 as a
     * resource id.
     */
    public boolean hasDisabledDrawable() {
        return getImageDisabledDrawable() != 0;
    }

    public int getImageDisabledDrawable() {
        return imageDisabledDrawable;
    }

    /**
    Set the text of the button. */
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
        
    /** Set the badge text of the button. */
    public void setBadgeText(String text) {
        this.badgeText = text;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public void setUrl(String url) {
        this.url = url;
    } 

    public String getUrl() {
        return this.url;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

}
