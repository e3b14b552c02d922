/*
 * Bundles a list of group records with an integer status and a message string.
 */
package com.talvirio.whiteboard.helper.im.model;

import java.io.Serializable;
import java.util.List;

public class GroupInfoResults implements Serializable{
    public List<com.talvirio.whiteboard.helper.im.model.GroupInfoEntity> group_info;
    public int status;
    public String msg;
}
