// Stand-in for Minecraft's Entity: what a command source may be; here only a player is one.
package net.minecraft.world.entity;

public abstract class Entity {
}
