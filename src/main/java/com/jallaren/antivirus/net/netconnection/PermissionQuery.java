package com.jallaren.antivirus.net.netconnection;

/**
 * Which installed apps NetUtil.filter lists: those holding the permission name, of the kinds in
 * type (1 installed by the user, 2 system, 4 updated system apps; 7 all).
 */
class PermissionQuery {
    static final int TYPE_USER = 1;
    static final int TYPE_SYSTEM = 2;
    static final int TYPE_UPDATED_SYSTEM = 4;

    int type;
    String name;
}
