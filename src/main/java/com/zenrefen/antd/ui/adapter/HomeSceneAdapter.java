/*
 * Backs the home screen's horizontal scene strip. Each item shows one scene's icon and name, lit
 * or greyed by its status, and tapping the icon asks NetSDK to switch that scene to the other
 * status. Scenes are held as an ordered id list plus an id-to-SceneInfo map, which the add, set
 * and remove methods keep in step. Item width is fixed when the adapter is built, so four items
 * together span about 10/11 of the display width.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.SceneInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.SceneTools;
import com.zenrefen.antd.ui.activity.HomePageActivity1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页的情景模式列表的适配器
 */
public class HomeSceneAdapter extends RecyclerView.Adapter<HomeSceneAdapter.HeaderViewHolder> {

    //存放场景信息的集合
    public Map<String, SceneInfo> mSceneInfoMap = new HashMap<>();
    private List<String> mScenes = new ArrayList<>();

    /**
     * Width shared by four items, set once in the constructor and read by every view holder.
     */
    private int width;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public HomeSceneAdapter(Context context){
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
            // Integer math, e.g. a 1080 px display gives 10800 / 11 = 981, and each item later
            // gets 981 / 4 = 245 px.
            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
            width = wm.getDefaultDisplay().getWidth()*10/11;
    }

    //存放场景到集合中去：即网关的添加场景
    public void addHandData(String sceneId, SceneInfo info){
        // A repeated id keeps its place in the order and only has its info replaced.
        if (!mScenes.contains(sceneId)){
            mScenes.add(sceneId);
        }
        mSceneInfoMap.put(sceneId,info);
        notifyDataSetChanged();
    }

    //场景的改变和设置：获取网关上场景的状态（1：关闭，2：打开）
    public void setHandData(String sceneId, SceneInfo info){
        // An unknown id is appended and reported as inserted at the end, e.g. a third scene at
        // position 2; a known id keeps its SceneInfo and takes only the new status.
        SceneInfo realInfo = mSceneInfoMap.get(sceneId);
        if (realInfo == null){
            realInfo = info;
            mScenes.add(sceneId);
            mSceneInfoMap.put(sceneId,realInfo);
            notifyItemInserted(mScenes.size() - 1);
            return;
        }
        realInfo.setStatus(info.getStatus());
        // No header offset is needed because list indexes and adapter positions match here.
        notifyItemChanged(mScenes.indexOf(sceneId) );
    }

    public void removeHandData(String sceneId){
        mSceneInfoMap.remove(sceneId);
        mScenes.remove(sceneId);
        notifyDataSetChanged();
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.home_hand_item,parent,false);
        HeaderViewHolder viewHolder = new HeaderViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        // A status other than "1" or "2" skips both branches, so only the name is set and the icon
        // and colour stay as they were bound before.
        SceneInfo info = mSceneInfoMap.get(mScenes.get(position));
        String status = info.getStatus();//状态(1：关闭，2：打开)
        String icon = info.getIcon();
        if ("1".equals(status)){//场景的status为1（关闭）
            SceneTools.setSceneIconGray(holder.ivHand, icon);//首页场景图标置灰
            holder.tvHand.setTextColor(mContext.getResources().getColor(R.color.home_scene_name_close));
        }else if ("2".equals(status)){//场景的status为2（打开）
            SceneTools.setSceneIconLight(holder.ivHand, icon);
            holder.tvHand.setTextColor(mContext.getResources().getColor(R.color.home_scene_name_open));
        }
        holder.tvHand.setText(info.getName());
    }

    /**
     * 返回列表项个数
     */

    @Override
    public int getItemCount() {
        return mScenes == null ? 0 : mScenes.size();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout llHand;
        public TextView tvHand;
        public ImageView ivHand;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            llHand = (LinearLayout) itemView.findViewById(R.id.ll_home_hand_item_root);
            tvHand = (TextView) itemView.findViewById(R.id.tv_hand_item);
            ivHand = (ImageView) itemView.findViewById(R.id.iv_hand_item);
            // Each item gets a quarter of the stored width and the parent's full height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 4, ViewGroup.LayoutParams.MATCH_PARENT);
            llHand.setLayoutParams(lp);
            ivHand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while a data change is still waiting
                    // for layout, and the tap is dropped then.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    SceneInfo info = mSceneInfoMap.get(mScenes.get(position));
                    if (info != null){
                        String status = info.getStatus();
                        String gwID = info.getGwID();
                        String sceneID = info.getSceneID();
                        String icon = info.getIcon();
                        String name = info.getName();
                        // The context is cast to HomePageActivity1, so the adapter must be built
                        // with that activity. The tap does not change the stored status; the row
                        // changes only when setHandData or addHandData later delivers the new
                        // state.
                        if ("1".equals(status)){//当前场景的状态是1（关闭）
                            ((HomePageActivity1)mContext).vibratorWithControl();
                            NetSDK.sendSetSceneMsg(gwID, "0", sceneID, name, icon, "2");//发送打开命令
                        }else if ("2".equals(status)){
                            ((HomePageActivity1)mContext).vibratorWithControl();
                            NetSDK.sendSetSceneMsg(gwID, "0", sceneID, name, icon, "1");//发送关闭命令
                        }
                    }
                }
            });
        }
    }

}
