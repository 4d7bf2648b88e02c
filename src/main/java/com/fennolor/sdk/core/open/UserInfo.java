/*
 * Holds one player's role and server-zone details in mutable fields that are filled one at a time
 * through setters and read back through getters, with toString giving a one-line bracketed dump of
 * all five values.
 */
package com.fennolor.sdk.core.open;

/**
 * 用户信息
 * 
 */

public class UserInfo {

	private String roleId;			//角色id
	private String roleName;			//角色名称
	private String roleLv;				//角色等级
	/**
	 * Stays 0 until setZoneId is called, while the String fields stay null; toString then prints
	 * them as "null".
	 */
	private int zoneId;	//区服id
	private String zoneName;		//区服名称


	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	/**
	 * getLv and setLv read and write the roleLv field, which toString labels "lv".
	 */
	public String getLv() {
		return roleLv;
	}

	public int getZoneId() {
		return zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}


	/**
	 * 设置UserInfo 用户角色ID roleId
	 */
	public void setRoleId(String _roleId) {
		roleId = _roleId;
	}

	/**
	 * 设置UserInfo 用户角色名称roleName
	 */
	public void setRoleName(String _roleName) {
		roleName = _roleName;
	}

	/**
	 * 设置UserInfo 用户级别lv
	 */
	public void setLv(String _lv) {
		roleLv = _lv;
	}

	/**
	 * 设置UserInfo 区服ID zoneID
	 */
	public void setZoneId(int _zoneId) {
		zoneId = _zoneId;
	}

	/**
	 * 设置UserInfo 区服名称zoneName
	 */

	public void setZoneName(String _zoneName) {
		zoneName = _zoneName;
	}

	@Override
	public String toString() {
		return "UserInfo [roleId=" + roleId + ", roleName=" + roleName + ", lv=" + roleLv + ", zoneId=" + zoneId + ", zoneName=" + zoneName + "]";
	}
}
