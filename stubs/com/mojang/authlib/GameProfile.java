// Stand-in for authlib's GameProfile: a player's account, here only his name.
package com.mojang.authlib;

public record GameProfile(String name) {
    public String getName() {
        return name;
    }
}
