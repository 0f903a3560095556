/*
 * Builds gateway program tasks that tie a scene to a list of actions and sends them through
 * NetSDK.sendSetProgramTask. Each method builds the same one-entry trigger for the scene ID.
 * addSceneTask sends a task with no program ID, a single action and mode "C". The other methods
 * edit the list returned by the given AutoProgramTaskInfo's getActionList and resend the whole
 * list with mode "U" and the task's program ID. Each edit is made on that list before sending, and
 * none of the methods checks the send result.
 */
package com.zenrefen.antd.tools;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.AutoActionInfo;
import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class ProgramTaskTool {

    /**
     * Builds its one action as a plain JSONObject from the arguments, passing the delay through
     * unchanged.
     */
    public static void addSceneTask(String gwID, String sceneID
            , String actionType, String object, String epData, String delay) {
        JSONArray triggerArray = new JSONArray();
        // Trigger on the scene: "exp" is "on", "type" is "0" and "object" is the scene ID; each
        // method here rebuilds this same trigger.
        JSONObject trigger = new JSONObject();
        trigger.put("exp", "on");
        trigger.put("type", "0");
        trigger.put("object", sceneID);
        triggerArray.add(trigger);

        JSONArray actionArray = new JSONArray();
        JSONObject action = new JSONObject();
        action.put("type", actionType);
        action.put("object", object);
        action.put("epData", epData);
        action.put("delay", delay);
        actionArray.add(action);

        NetSDK.sendSetProgramTask(
                gwID,
                "C",
                null,
                sceneID,
                null,
                "0",
                "2"
                , triggerArray
                , null
                , actionArray);
    }

    /**
     * Appends a new action after the existing ones and resends the complete list, so earlier
     * actions keep their positions.
     */
    public static void setSceneTask(String gwID, String sceneID
            , AutoProgramTaskInfo taskInfo
            , String actionType, String object, String epData, String delay) {

        JSONArray triggerArray = new JSONArray();
        JSONObject trigger = new JSONObject();
        trigger.put("exp", "on");
        trigger.put("type", "0");
        trigger.put("object", sceneID);
        triggerArray.add(trigger);

        String programID = taskInfo.getProgramID();
        List<AutoActionInfo> actionList = taskInfo.getActionList();
        AutoActionInfo addActionInfo = new AutoActionInfo();
        addActionInfo.setEpData(epData);
        addActionInfo.setObject(object);
        addActionInfo.setType(actionType);
        addActionInfo.setDelay(delay);
        actionList.add(addActionInfo);
        JSONArray jsonArray = new JSONArray();
        // Adds the AutoActionInfo objects themselves, not the JSONObjects that addSceneTask
        // builds.
        jsonArray.addAll(actionList);

        NetSDK.sendSetProgramTask(
                gwID,
                "U",
                programID,
                sceneID,
                null,
                "0",
                "2"
                , triggerArray
                , null
                , jsonArray);
    }

    /**
     * Replaces the action at position with one built from the arguments, keeping its place in the
     * list. A position outside the list throws IndexOutOfBoundsException from the remove, before
     * anything is sent.
     */
    public static void setSceneTask(String gwID, String sceneID
            , AutoProgramTaskInfo taskInfo
            , String actionType, String object, String epData, String delay
            , int position) {

        JSONArray triggerArray = new JSONArray();
        JSONObject trigger = new JSONObject();
        trigger.put("exp", "on");
        trigger.put("type", "0");
        trigger.put("object", sceneID);
        triggerArray.add(trigger);

        String programID = taskInfo.getProgramID();
        List<AutoActionInfo> actionList = taskInfo.getActionList();
        // Removing and then inserting at the same index keeps the other actions in order. Example:
        // with actions A, B, C and position 1, the list sent is A, new, C.
        actionList.remove(position);
        AutoActionInfo addActionInfo = new AutoActionInfo();
        addActionInfo.setEpData(epData);
        addActionInfo.setObject(object);
        addActionInfo.setType(actionType);
        addActionInfo.setDelay(delay);
        actionList.add(position, addActionInfo);
        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(actionList);

        NetSDK.sendSetProgramTask(
                gwID,
                "U",
                programID,
                sceneID,
                null,
                "0",
                "2"
                , triggerArray
                , null
                , jsonArray);
    }

    /**
     * Deletes the action at position and resends the rest. When position is not below the list
     * size, nothing is removed or sent.
     */
    public static void removeSceneTask(String gwID, String sceneID, AutoProgramTaskInfo taskInfo
            , int position) {
        JSONArray triggerArray = new JSONArray();
        JSONObject trigger = new JSONObject();
        trigger.put("exp", "on");
        trigger.put("type", "0");
        trigger.put("object", sceneID);
        triggerArray.add(trigger);

        String programID = taskInfo.getProgramID();
        List<AutoActionInfo> actionList = taskInfo.getActionList();
        if (actionList.size() > position) {
            actionList.remove(position);
            JSONArray jsonArray = new JSONArray();
            jsonArray.addAll(actionList);
            NetSDK.sendSetProgramTask(gwID,
                    "U",
                    programID,
                    sceneID,
                    null,
                    "0",
                    "2"
                    , triggerArray
                    , null
                    , jsonArray);
        }
    }

    /**
     * Takes taskInfo as the first parameter, unlike the other methods. Only the delay of the
     * action at position changes, on the existing object, and then the full list is resent.
     */
    public static void setSceneDelay(AutoProgramTaskInfo taskInfo, String gwID, String sceneID
            , int position, String delayTime) {
        JSONArray triggerArray = new JSONArray();
        JSONObject trigger = new JSONObject();
        trigger.put("exp", "on");
        trigger.put("type", "0");
        trigger.put("object", sceneID);
        triggerArray.add(trigger);

        String programID = taskInfo.getProgramID();
        List<AutoActionInfo> actionList = taskInfo.getActionList();
        // This method has no size check like removeSceneTask's, so a position outside the list
        // throws from get.
        AutoActionInfo autoActionInfo = actionList.get(position);
        autoActionInfo.setDelay(delayTime);
        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(actionList);
        NetSDK.sendSetProgramTask(gwID,
                "U",
                programID,
                sceneID,
                null,
                "0",
                "2"
                , triggerArray
                , null
                , jsonArray);
    }
}
