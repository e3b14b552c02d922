/*
 * Collects the outcome of a multi-permission request into two lists, granted and denied, where
 * each denied entry also says whether the denial is permanent. RxPermissionImpl fills the report
 * through the package-private add methods as each result arrives, then hands it to
 * PermissionsListener on completion. The two list getters return the live internal lists, while
 * the name-list getters build a new ArrayList on each call. Every query is a linear scan in
 * insertion order.
 */
package com.talvirio.runtimepermission;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 权限执行结果的报告（整合多个单个结果）
 */
public class PermissionsReport {

    /**
     * 权限通过的列表
     */
    private final List<PermissionGranted> grantedPermissionResponses = new LinkedList<>();
    /**
     * 权限拒绝的列表
     * <p>包含永久拒绝和拒绝的列表</p>
     */
    private final List<PermissionDenied> deniedPermissionResponses = new LinkedList<>();

    /**
     * 默认无参构造
     */
    PermissionsReport() {

    }

    /**
     * 获取通过的列表
     */
    public List<PermissionGranted> getGrantedPermissionResponses() {
        // Returns the internal LinkedList itself, not a copy, so a caller's changes alter the
        // report.
        return grantedPermissionResponses;
    }

    /**
     * 获取拒绝的列表
     */
    public List<PermissionDenied> getDeniedPermissionResponses() {
        return deniedPermissionResponses;
    }

    /**
     * 获取已经赋予权限的集合
     */
    public List<String> getGrantedPermissionNameList() {
        // Names keep their insertion order: granting CAMERA and then RECORD_AUDIO gives [CAMERA,
        // RECORD_AUDIO].
        List<String> mList = new ArrayList<>();
        for (PermissionGranted mPermissionGranted : grantedPermissionResponses) {
            mList.add(mPermissionGranted.getPermissionName());
        }
        return mList;
    }

    /**
     * @return 获取未赋予权限的集合
     */
    public List<String> getDeniedPermissionNameList() {
        List<String> mList = new ArrayList<>();
        for (PermissionDenied mPermissionDenied : deniedPermissionResponses) {
            mList.add(mPermissionDenied.getPermissionName());
        }
        return mList;
    }

    /**
     * 获取已被永久拒绝的权限集合
     */
    public List<String> getPermanentlyDeniedNameList() {
        // Keeps only the permanent denials: entries CAMERA(false) and READ_CONTACTS(true) give
        // [READ_CONTACTS].
        List<String> mList = new ArrayList<>();
        for (PermissionDenied mPermissionDenied : deniedPermissionResponses) {
            if (mPermissionDenied.isPermanentlyDenied()) {
                mList.add(mPermissionDenied.getPermissionName());
            }
        }
        return mList;
    }

    /**
     * 所有的请求的权限列表是否都通过
     *
     * @return 是否都通过
     */
    public boolean areAllPermissionsGranted() {
        // An empty report, with nothing requested or nothing added yet, also counts as all
        // granted.
        return deniedPermissionResponses.isEmpty(); //如果没被拒绝的列表为空，就代表都通过了
    }

    /**
     * 是否有被永久拒绝的权限
     * <p>被拒绝的权限列表中是否有权限标记为被永久拒绝的</p>
     */
    public boolean isAnyPermissionPermanentlyDenied() {
        // Returns on the first permanent entry; an empty denied list gives false.
        for (PermissionDenied permissionDeniedResponse : deniedPermissionResponses) {
            if (permissionDeniedResponse.isPermanentlyDenied()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 某权限是否已赋予
     *
     * @param permission 权限名
     * @return 已被赋予权限：true 未赋予权限:false
     */
    public boolean permissionIsGranted(String permission) {
        // Skips null entries and entries with empty names, so a null or empty argument never
        // matches. The comparison is exact and case-sensitive.
        for (PermissionGranted mPermission : grantedPermissionResponses) {
            if (mPermission == null) {
                continue;
            }
            if (TextUtils.isEmpty(mPermission.getPermissionName())) {
                continue;
            }
            if (mPermission.getPermissionName().equals(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 某权限是否被永久拒绝
     *
     * @param permission 权限名
     * @return true:代表被永久拒绝 false：代表目前没有赋予
     */
    public boolean permissionIsPermanentlyDenied(String permission) {
        for (PermissionDenied mPermission : deniedPermissionResponses) {
            if (mPermission == null) {
                continue;
            }
            if (TextUtils.isEmpty(mPermission.getPermissionName())) {
                continue;
            }
            // A name that is denied but not permanently returns false, the same as an absent name,
            // so false does not by itself mean the permission was granted.
            if (mPermission.getPermissionName().equals(permission)) {
                if (mPermission.isPermanentlyDenied()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 批量请求中，赋予权限的权限
     *
     * @param response 赋予权限的权限
     * @return 是否成功添加
     */
    boolean addGrantedPermissionResponse(PermissionGranted response) {
        // LinkedList.add always returns true, and duplicates are kept.
        return grantedPermissionResponses.add(response);
    }

    /**
     * 批量请求中，未赋予权限的权限
     *
     * @param response 批量请求中，没有赋予权限的权限
     * @return 是否成功添加
     */
    boolean addDeniedPermissionResponse(PermissionDenied response) {
        return deniedPermissionResponses.add(response);
    }

    /**
     * Empties both lists so the same report object can be reused.
     */
    void clear() {
        grantedPermissionResponses.clear();
        deniedPermissionResponses.clear();
    }
}
