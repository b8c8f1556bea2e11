package com.lh.cn.permission;

import java.io.Serializable;

/**
 * One permission that PermissionActivity asks for; travels in an ArrayList extra.
 */
public class NdPermission implements Serializable {
    public String permission;
    public boolean necessary;
    public String description;
    public String group;
}
