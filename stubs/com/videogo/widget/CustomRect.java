// Stand-in for the EZVIZ camera cloud SDK's display-region rectangle (com.videogo), written from this app's call sites.
package com.videogo.widget;

public class CustomRect {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public CustomRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
