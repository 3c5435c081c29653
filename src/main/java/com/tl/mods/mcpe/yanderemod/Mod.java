/*
 * Two strings with getters and nothing that assigns them, so both stay null unless filled from
 * outside.
 */
package com.tl.mods.mcpe.yanderemod;

/**
 * One entry of the rotator's list, filled by Gson from the keys "name" and "appId".
 */
public class Mod {

    private String name;
    private String appId;

    public String getName() {
        return name;
    }

    public String getAppId() {
        return appId;
    }
}
