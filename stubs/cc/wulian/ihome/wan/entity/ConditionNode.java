// Stand-in for the home gateway's SDK (cc.wulian.ihome.wan), backed by a simulated in-memory gateway.
package cc.wulian.ihome.wan.entity;

import java.io.Serializable;

/**
 * A node of a program's restraint tree: an operator ("and") with two children, or a leaf whose user
 * string is a condition such as "2.devID>devType>ep>epType = 1".
 */
public class ConditionNode implements Serializable {
    private final String userString;
    private final ConditionNode left;
    private final ConditionNode right;

    public ConditionNode(String userString, ConditionNode left, ConditionNode right) {
        this.userString = userString;
        this.left = left;
        this.right = right;
    }

    public String getUserString() {
        return userString;
    }

    public ConditionNode getLeft() {
        return left;
    }

    public ConditionNode getRight() {
        return right;
    }
}
