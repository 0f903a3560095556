// Stand-in for the home gateway's SDK (cc.wulian.ihome.wan), backed by a simulated in-memory gateway.
package cc.wulian.ihome.wan.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A program on the gateway: type "0" runs actions when a scene (programName = sceneID) is switched
 * on, type "2" is a housekeeper rule. Status "1" is disabled and "2" enabled.
 */
public class AutoProgramTaskInfo implements Serializable {
    private String gwID;
    private String programID;
    private String programName;
    private String programDesc;
    private String programType;
    private String status;
    private List<AutoConditionInfo> triggerList = new ArrayList<AutoConditionInfo>();
    private ConditionNode root;
    private List<AutoActionInfo> actionList = new ArrayList<AutoActionInfo>();

    public String getGwID() {
        return gwID;
    }

    public void setGwID(String gwID) {
        this.gwID = gwID;
    }

    public String getProgramID() {
        return programID;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getProgramDesc() {
        return programDesc;
    }

    public void setProgramDesc(String programDesc) {
        this.programDesc = programDesc;
    }

    public String getProgramType() {
        return programType;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<AutoConditionInfo> getTriggerList() {
        return triggerList;
    }

    public ConditionNode getRoot() {
        return root;
    }

    public void setRoot(ConditionNode root) {
        this.root = root;
    }

    public List<AutoActionInfo> getActionList() {
        return actionList;
    }

    @Override
    public String toString() {
        return "AutoProgramTaskInfo{programID=" + programID + ", programName=" + programName + ", programType="
                + programType + ", status=" + status + ", actions=" + actionList.size() + "}";
    }
}
