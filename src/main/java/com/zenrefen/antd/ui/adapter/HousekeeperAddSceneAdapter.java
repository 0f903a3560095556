/*
 * Lists scenes for the user to choose, lighting the icons of selected scenes and greying the rest.
 * The selection rule depends on the type given at construction: types 1 and 3 keep a single chosen
 * position, while type 2 toggles positions in a list that getTempList exposes. The caller supplies
 * the scene id list and info map and calls setSelection on taps. setSelection does not notify, so
 * the icons change only on the next getView.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.SceneInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.SceneTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HousekeeperAddSceneAdapter extends BaseAdapter {

    private List<String> sceneIDList;
    private Map<String,SceneInfo> sceneInfoMap;
    private LayoutInflater inflater;
    private Context context;
    /**
     * -1 means nothing is chosen, since no row position matches it.
     */
    private int clickTemp = -1;
    /**
     * For values other than 1, 2 or 3, setSelection ignores taps and getView sets only the name.
     */
    private int housekeeperType;
    private List<Integer> tempList = new ArrayList<>();

    public HousekeeperAddSceneAdapter(Context context, int type, List<String> IDlist,Map<String,SceneInfo> map){
        this.context = context;
        this.housekeeperType = type;
        this.sceneInfoMap = map;
        this.sceneIDList = IDlist;
        inflater =  LayoutInflater.from(context);
    }

    /**
     * In type 2, a position is added on the first call and removed on the second, e.g.
     * setSelection(3) twice leaves it unselected. The indexOf step is needed because remove(int)
     * takes a list index, not a value. Positions are stored, not ids, so they follow the order of
     * sceneIDList.
     */
    public void setSelection(int position) {
        if (housekeeperType == 1){
            clickTemp = position;
        }
        else if (housekeeperType == 2){
            if (tempList.contains(position)){
                int i = tempList.indexOf(position);
                tempList.remove(i);
            }
            else {
                tempList.add(position);
            }
        }
        else if (housekeeperType == 3){
            clickTemp = position;
        }
    }

    /**
     * Returns the adapter's own list object, so the caller sees later toggles.
     */
    public List<Integer> getTempList(){
        return tempList;
    }

    @Override
    public int getCount() {
        return sceneIDList == null ? 0 : sceneIDList.size();
    }

    @Override
    public Object getItem(int i) {//返回场景ID
        return sceneIDList == null ? null : sceneIDList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // A row's id is its position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.add_housekeeper_scene_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        // Each id in the list needs an entry in the map, since its info is read without a null
        // check.
        String sceneID = sceneIDList.get(i);//场景ID
        SceneInfo sceneInfo = sceneInfoMap.get(sceneID);//场景ID+场景信息
        holder.tvName.setText(sceneInfo.getName());

        if(housekeeperType == 2){
            // The icon is greyed first and lit again if the position is selected; get(j) == i
            // unboxes the Integer, so the values are compared.
            SceneTools.setSceneIconGray(holder.ivIcon,sceneInfo.getIcon());
            for (int j=0;j<tempList.size();j++){
                if (tempList.get(j) == i){
                    SceneTools.setSceneIconLight(holder.ivIcon,sceneInfo.getIcon());
                }
            }
        }
        else if (housekeeperType == 1){
            // Types 1 and 3 light only the single chosen row.
            if (clickTemp == i){
                SceneTools.setSceneIconLight(holder.ivIcon,sceneInfo.getIcon());
            }
            else {
                SceneTools.setSceneIconGray(holder.ivIcon,sceneInfo.getIcon());
            }
        }
        else if (housekeeperType == 3){
            if (clickTemp == i){
                SceneTools.setSceneIconLight(holder.ivIcon,sceneInfo.getIcon());
            }
            else {
                SceneTools.setSceneIconGray(holder.ivIcon,sceneInfo.getIcon());
            }
        }

        return view;
    }

    class ViewHolder {
        public TextView tvName;
        public ImageView ivIcon;
        //定义listView的item的内部类
        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_scene_name);
            ivIcon = (ImageView) view.findViewById(R.id.iv_scene_icon);
        }
    }

}
