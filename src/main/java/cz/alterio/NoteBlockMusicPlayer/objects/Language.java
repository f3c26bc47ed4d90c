/*
 * Holds every message key with its English default. getText reads the text from the plugin's
 * loaded messages YAML at call time, under the constant's name, and falls back to the default.
 * createDefaultYML writes all defaults to messages_en.yml. Texts use & colour codes and
 * %placeholders%, which MessageProcessor fills in before sending.
 */
package cz.alterio.NoteBlockMusicPlayer.objects;

import cz.alterio.NoteBlockMusicPlayer.NoteBlockMusicPlayer;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Message texts. Each is read from the loaded messages file under its name, else the English
 * default here is used.
 */
public enum Language {
    POSITION_RADIO("position radio"),
    WORLD_RADIO("world radio"),
    SERVER_RADIO("server radio"),
    ACTION_BAR("&6Now playing: &e%song_title%"),
    COMMAND_ABOUT(""),
    COMMAND_PERMISSIONS("&cYou don't have permission to do this."),
    COMMAND_PLAYER_ONLY("&cOnly a player can use this command."),
    COMMAND_GLOBAL_RELOAD_SUCCESS("&aConfigs, songs and playlists were reloaded."),
    COMMAND_GLOBAL_RELOAD_FAILED("&cReload failed, check the configs."),
    COMMAND_HOLOGRAM_DISABLE("&cNo hologram plugin found, holograms are disabled."),
    COMMAND_HOLOGRAM_RELOAD_SUCCESS("&aHolograms were reloaded."),
    COMMAND_HOLOGRAM_RELOAD_FAILED("&cHolograms reload failed, check the configs."),
    COMMAND_PLAYLIST_CREATE("&aPlaylist %playlist% was created."),
    COMMAND_PLAYLIST_CREATE_HINT("&cUse /nbmp playlist create <name of playlist>"),
    COMMAND_PLAYLIST_EXISTS("&cPlaylist %playlist% already exists."),
    COMMAND_PLAYLIST_NOTFOUND("&cPlaylist %playlist% not found."),
    COMMAND_PLAYLIST_ADD("&aSong %song_title% was added to playlist %playlist%."),
    COMMAND_PLAYLIST_ADD_HINT("&cUse /nbmp playlist add <name of playlist> <name of song>"),
    COMMAND_PLAYLIST_REMOVE("&aSong %song_title% was removed from playlist %playlist%."),
    COMMAND_PLAYLIST_REMOVE_HINT("&cUse /nbmp playlist remove <name of playlist> <name of song>"),
    COMMAND_PLAYLIST_LIST("&6Playlists:"),
    COMMAND_PLAYLIST_SONGS("&6Songs in playlist %playlist%:"),
    COMMAND_PLAYLIST_SONGS_HINT("&cUse /nbmp playlist songs <name of playlist>"),
    COMMAND_PLAYLIST_RELOAD_SUCCESS("&aPlaylists were reloaded."),
    COMMAND_PLAYLIST_RELOAD_FAILED("&cPlaylists reload failed, check the config."),
    /**
     * Callers fill %radio% with the name the sender typed and %radio_type% from the radio type's
     * placeholder.
     */
    COMMAND_RADIO_NOTFOUND("&c%radio_type% %radio% not found."),
    COMMAND_RADIO_RELOAD_SUCCESS("&aEvery %radio_type% was reloaded."),
    COMMAND_RADIO_RELOAD_FAILED("&c%radio_type% reload failed, check the config."),
    COMMAND_SKIP_HINT("&cUse skip <name of %radio_type%>"),
    COMMAND_SKIP_SONG("&aSong %song_title% was skipped in %radio_type% %radio%."),
    COMMAND_SKIP_SONG_NOT_LOADED("&c%radio_type% %radio% is not loaded, nothing to skip."),
    COMMAND_STATE_ENABLE("&a%radio_type% %radio% was enabled."),
    COMMAND_STATE_DISABLE("&a%radio_type% %radio% was disabled."),
    COMMAND_STATE_NOT_LOADED("&c%radio_type% %radio% is not loaded."),
    /**
     * Here %radio_type% is filled with type.getCommandPart() instead of the type placeholder, so
     * it and the literal "radio" together spell the command name.
     */
    COMMAND_STATE_HINT("&cUse /%radio_type%radio <enable/disable> <name of radio>"),
    COMMAND_VOLUME("&6Your radio volume is %volume%."),
    COMMAND_VOLUME_SET("&aYour radio volume was set to %volume%."),
    /**
     * The range in this hint matches the 0..100 check in RadioCommandExecutor.
     */
    COMMAND_VOLUME_HINT("&cUse /radio volume <0-100>"),
    HOLOGRAM_NOT_EXIST("Hologram %hologram% doesn't exist."),
    RADIO_BADWORLD("%radio_type% %radio%: world %world% doesn't exist."),
    RADIO_NOPLAYLIST("%radio_type% %radio%: playlist %playlist% doesn't exist."),
    RADIO_NOSONGS("%radio_type% %radio%: playlist %playlist% has no songs."),
    SERVER_RADIO_MULTIPLE("Only one server radio can be enabled, %radio% was disabled."),
    WORLD_RADIO_MULTIPLE("Only one world radio can be enabled in world %world%, %radio% was disabled.");

    private final String defaultText;

    Language(String defaultText) {
        this.defaultText = defaultText;
    }

    public String getText() {
        // Read on each call, so a newly loaded messages file is used at once; while it is null
        // every message uses its default.
        YamlConfiguration messages = NoteBlockMusicPlayer.getInstance().config_language;
        // A key missing from the file falls back to the default, so a partial translation still
        // yields every message.
        return messages == null ? defaultText : messages.getString(name(), defaultText);
    }

    public static void createDefaultYML() {
        // A fresh configuration is used, so the saved file is fully replaced, with keys set in
        // declaration order.
        YamlConfiguration messages = new YamlConfiguration();
        for (Language language : values()) {
            messages.set(language.name(), language.defaultText);
        }
        try {
            messages.save(new File(NoteBlockMusicPlayer.getInstance().getDataFolder(), "messages_en.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
