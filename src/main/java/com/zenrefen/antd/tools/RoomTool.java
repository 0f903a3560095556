/*
 * Maps the icon code strings "0" to "11" to drawable resources and sets them on an ImageView.
 * setRoomIconGray uses the "_normal" drawables and setRoomIconLight uses the "_selected" ones;
 * both share the same code order and show the no-bind drawable for any other code.
 * getRoomAllIconList is separate: its seventeen area drawables are not among those the two setters
 * use.
 */
package com.zenrefen.antd.tools;

import android.widget.ImageView;

import com.zenrefen.antd.R;

import java.util.ArrayList;

public class RoomTool {

    /**
     * Code "11" means the user-define drawable here, while SceneTools uses "11" for a different
     * drawable and "15" for user-define, so the two classes read codes above "10" differently. A
     * null icon makes the string switch throw NullPointerException.
     */
    public static void setRoomIconGray(ImageView iv, String icon) {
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
                iv.setImageResource(R.drawable.scene_icon_user_define_normal);
                break;
            // Any code not listed, such as "12" or an empty string, shows the no-bind drawable.
            default:
                iv.setImageResource(R.drawable.scene_icon_no_bind);
                break;
        }
    }

    /**
     * Uses the same codes as setRoomIconGray, choosing the "_selected" drawable for each; when a
     * code is added, both switches need the new case.
     */
    public static void setRoomIconLight(ImageView iv, String icon) {
        switch (icon) {
            // Example: "0" shows the selected go-home drawable, the highlighted form of what
            // setRoomIconGray shows for "0".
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
                iv.setImageResource(R.drawable.scene_icon_user_define_selected);
                break;
            default:
                iv.setImageResource(R.drawable.scene_icon_no_bind);
                break;
        }
    }

    /**
     * Builds a new list on each call, holding seventeen area drawables in a fixed order from index
     * 0 to 16. The indexes are unrelated to the codes the setters above accept.
     */
    public static ArrayList<Integer> getRoomAllIconList() {
        ArrayList<Integer> dialogList = new ArrayList<>();
        dialogList.add(R.drawable.area_icon_living_room_click);
        dialogList.add(R.drawable.area_icon_main_room_click);
        dialogList.add(R.drawable.area_icon_subaltern_room_click);
        dialogList.add(R.drawable.area_icon_child_room_click);
        dialogList.add(R.drawable.area_icon_study_room_click);
        dialogList.add(R.drawable.area_icon_toilet_room_click);
        dialogList.add(R.drawable.area_icon_kitchen_room_click);
        dialogList.add(R.drawable.area_icon_restaurant_room_click);
        dialogList.add(R.drawable.area_icon_balcony_room_click);
        dialogList.add(R.drawable.area_icon_multifunction_room_click);
        dialogList.add(R.drawable.area_icon_corridor_room_click);
        dialogList.add(R.drawable.area_icon_bath_room_click);
        dialogList.add(R.drawable.area_icon_hallway_room_click);
        dialogList.add(R.drawable.area_icon_pethouse_room_click);
        dialogList.add(R.drawable.area_icon_store_room_click);
        dialogList.add(R.drawable.area_icon_yard_room_click);
        dialogList.add(R.drawable.area_icon_garden_room_click);
        return dialogList;
    }

}
