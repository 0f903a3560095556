/*
 * Turns scene icon code strings "0" to "15" into drawable resources. Two setters put the "_normal"
 * or the selected drawable on an ImageView, getSceneIconResource returns the "_normal" drawable's
 * ID, and getSceneAllIconList lists all sixteen "_normal" drawables. In that list the index of
 * each drawable equals its code, so position i matches case i in the switches. Codes "0" to "10"
 * use the same drawables as RoomTool; beyond that the two classes differ.
 */
package com.zenrefen.antd.tools;

import android.widget.ImageView;

import com.zenrefen.antd.R;

import java.util.ArrayList;

public class SceneTools {

    /**
     * Unknown codes show the no-bind drawable. getSceneIconResource instead falls back to the
     * go-home drawable. A null code throws NullPointerException from the string switch.
     */
    public static void setSceneIconGray(ImageView iv, String icon) {
        switch (icon) {
            case "0":
                iv.setImageResource(R.drawable.scene_icon_gohome_normal);
                break;
            case "1":
                iv.setImageResource(R.drawable.scene_icon_goout_normal);
                break;
            case "2":
                iv.setImageResource(R.drawable.scene_icon_sleep_normal);
                break;
            case "3":
                iv.setImageResource(R.drawable.scene_icon_light_on_normal);
                break;
            case "4":
                iv.setImageResource(R.drawable.scene_icon_getup_normal);
                break;
            case "5":
                iv.setImageResource(R.drawable.scene_icon_cinema_normal);
                break;
            case "6":
                iv.setImageResource(R.drawable.scene_icon_customer_normal);
                break;
            case "7":
                iv.setImageResource(R.drawable.scene_icon_sport_normal);
                break;
            case "8":
                iv.setImageResource(R.drawable.scene_icon_eat_normal);
                break;
            case "9":
                iv.setImageResource(R.drawable.scene_icon_full_on_normal);
                break;
            case "10":
                iv.setImageResource(R.drawable.scene_icon_full_off_normal);
                break;
            case "11":
                // Codes "11" to "14" are handled only here, not in RoomTool.
                iv.setImageResource(R.drawable.scene_icon_open_normal);
                break;
            case "12":
                iv.setImageResource(R.drawable.scene_icon_close_normal);
                break;
            case "13":
                iv.setImageResource(R.drawable.scene_icon_on_normal);
                break;
            case "14":
                iv.setImageResource(R.drawable.scene_icon_off_normal);
                break;
            case "15":
                iv.setImageResource(R.drawable.scene_icon_user_define_normal);
                break;
            // Covers any code outside "0" to "15", including an empty string.
            default:
                iv.setImageResource(R.drawable.scene_icon_no_bind);
                break;
        }
    }

    /**
     * Takes the same codes as setSceneIconGray. For codes "11" to "14" the highlighted form uses
     * drawables with no "_selected" suffix, such as scene_icon_open, while the gray form uses
     * their "_normal" versions; when a code is added, all three switches in this class need a new
     * case.
     */
    public static void setSceneIconLight(ImageView iv, String icon) {
        switch (icon) {
            case "0":
                iv.setImageResource(R.drawable.scene_icon_gohome_selected);
                break;
            case "1":
                iv.setImageResource(R.drawable.scene_icon_goout_selected);
                break;
            case "2":
                iv.setImageResource(R.drawable.scene_icon_sleep_selected);
                break;
            case "3":
                iv.setImageResource(R.drawable.scene_icon_light_on_selected);
                break;
            case "4":
                iv.setImageResource(R.drawable.scene_icon_getup_selected);
                break;
            case "5":
                iv.setImageResource(R.drawable.scene_icon_cinema_selected);
                break;
            case "6":
                iv.setImageResource(R.drawable.scene_icon_customer_selected);
                break;
            case "7":
                iv.setImageResource(R.drawable.scene_icon_sport_selected);
                break;
            case "8":
                iv.setImageResource(R.drawable.scene_icon_eat_selected);
                break;
            case "9":
                iv.setImageResource(R.drawable.scene_icon_full_on_selected);
                break;
            case "10":
                iv.setImageResource(R.drawable.scene_icon_full_off_selected);
                break;
            case "11":
                // Example: "11" shows scene_icon_open here and scene_icon_open_normal in
                // setSceneIconGray.
                iv.setImageResource(R.drawable.scene_icon_open);
                break;
            case "12":
                iv.setImageResource(R.drawable.scene_icon_close);
                break;
            case "13":
                iv.setImageResource(R.drawable.scene_icon_on);
                break;
            case "14":
                iv.setImageResource(R.drawable.scene_icon_off);
                break;
            case "15":
                iv.setImageResource(R.drawable.scene_icon_user_define_selected);
                break;
            default:
                iv.setImageResource(R.drawable.scene_icon_no_bind);
                break;
        }
    }

    /**
     * Returns a drawable ID instead of setting one on a view. Case "0" and the default both keep
     * the starting go-home drawable, so an unknown code such as "16" returns the same ID as "0",
     * while both setters show no-bind for it. A null code throws NullPointerException.
     */
    public static int getSceneIconResource(String icon) {
        // Starting result, kept by case "0" and by any code that matches no case.
        int i = R.drawable.scene_icon_gohome_normal;
        switch (icon) {
            // No assignment is needed because the starting value is already the go-home drawable.
            case "0":

                break;
            case "1":
                i = R.drawable.scene_icon_goout_normal;
                break;
            case "2":
                i = R.drawable.scene_icon_sleep_normal;
                break;
            case "3":
                i = R.drawable.scene_icon_light_on_normal;
                break;
            case "4":
                i = R.drawable.scene_icon_getup_normal;
                break;
            case "5":
                i = R.drawable.scene_icon_cinema_normal;
                break;
            case "6":
                i = R.drawable.scene_icon_customer_normal;
                break;
            case "7":
                i = R.drawable.scene_icon_sport_normal;
                break;
            case "8":
                i = R.drawable.scene_icon_eat_normal;
                break;
            case "9":
                i = R.drawable.scene_icon_full_on_normal;
                break;
            case "10":
                i = R.drawable.scene_icon_full_off_normal;
                break;
            case "11":
                i = R.drawable.scene_icon_open_normal;
                break;
            case "12":
                i = R.drawable.scene_icon_close_normal;
                break;
            case "13":
                i = R.drawable.scene_icon_on_normal;
                break;
            case "14":
                i = R.drawable.scene_icon_off_normal;
                break;
            case "15":
                i = R.drawable.scene_icon_user_define_normal;
                break;
            // Returning the go-home drawable here means an unrecognized code cannot be told apart
            // from "0" by the result.
            default:

                break;
        }
        return i;
    }

    /**
     * Builds a new list on each call. Index i holds the same "_normal" drawable that
     * getSceneIconResource returns for code i. Example: index 11 is scene_icon_open_normal, which
     * getSceneIconResource("11") also returns. Adding a code means appending its drawable here at
     * the matching index.
     */
    public static ArrayList<Integer> getSceneAllIconList() {
        ArrayList<Integer> dialogList = new ArrayList<>();
        dialogList.add(R.drawable.scene_icon_gohome_normal);
        dialogList.add(R.drawable.scene_icon_goout_normal);
        dialogList.add(R.drawable.scene_icon_sleep_normal);
        dialogList.add(R.drawable.scene_icon_light_on_normal);
        dialogList.add(R.drawable.scene_icon_getup_normal);
        dialogList.add(R.drawable.scene_icon_cinema_normal);
        dialogList.add(R.drawable.scene_icon_customer_normal);
        dialogList.add(R.drawable.scene_icon_sport_normal);
        dialogList.add(R.drawable.scene_icon_eat_normal);
        dialogList.add(R.drawable.scene_icon_full_on_normal);
        dialogList.add(R.drawable.scene_icon_full_off_normal);
        dialogList.add(R.drawable.scene_icon_open_normal);
        dialogList.add(R.drawable.scene_icon_close_normal);
        dialogList.add(R.drawable.scene_icon_on_normal);
        dialogList.add(R.drawable.scene_icon_off_normal);
        dialogList.add(R.drawable.scene_icon_user_define_normal);
        return dialogList;
    }

}
