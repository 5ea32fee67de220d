package mod.azure.azurelib.hitbox;

/**
 * What a hitbox is for.
 */
public enum AzHitboxRole {

    /**
     * Blows and projectiles land on it.
     */
    COMBAT,

    /**
     * Right-clicks land on it.
     */
    INTERACT

}
