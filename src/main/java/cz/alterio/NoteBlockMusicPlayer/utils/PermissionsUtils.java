/*
 * Registers one Bukkit permission per radio, named by the radio type's node prefix followed by the
 * radio name, handling position, world and server radios in turn through the one private helper.
 */
package cz.alterio.NoteBlockMusicPlayer.utils;

import cz.alterio.NoteBlockMusicPlayer.player.PositionRadio;
import cz.alterio.NoteBlockMusicPlayer.player.Radio;
import cz.alterio.NoteBlockMusicPlayer.player.ServerRadio;
import cz.alterio.NoteBlockMusicPlayer.player.WorldRadio;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.PluginManager;

public class PermissionsUtils {

    /**
     * Registers each radio's node with default true, so every player hears a radio unless a
     * permissions setup takes the node away.
     */
    public static void createRadioPermissions(Collection<PositionRadio> positionRadios, Collection<WorldRadio> worldRadios, Collection<ServerRadio> serverRadios) {
        createRadioPermissions(positionRadios, Radio.RadioType.POSITION_RADIO);
        createRadioPermissions(worldRadios, Radio.RadioType.WORLD_RADIO);
        createRadioPermissions(serverRadios, Radio.RadioType.SERVER_RADIO);
    }

    private static void createRadioPermissions(Collection<? extends Radio> radios, Radio.RadioType type) {
        PluginManager pluginManager = Bukkit.getPluginManager();
        for (Radio radio : radios) {
            // E.g. world radio w1 gets nbmp.radio.world.w1, the node the tests deny to silence it.
            String node = type.getPermissionNode() + radio.getName();
            // Bukkit's addPermission throws for a name already registered, so a node that exists,
            // say from an earlier load, is left as it is.
            if (pluginManager.getPermission(node) == null) {
                pluginManager.addPermission(new Permission(node, PermissionDefault.TRUE));
            }
        }
    }
}
