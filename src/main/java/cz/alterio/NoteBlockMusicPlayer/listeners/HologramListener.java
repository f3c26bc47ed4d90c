/*
 * Wraps a PositionRadio in a touch handler that advances it to the next song when a player with
 * the positionradio.hologram permission touches a hologram line.
 */
package cz.alterio.NoteBlockMusicPlayer.listeners;

import com.gmail.filoghost.holographicdisplays.api.handler.TouchHandler;

import cz.alterio.NoteBlockMusicPlayer.player.PositionRadio;

public class HologramListener {

    public PositionRadio radio;

    public HologramListener(PositionRadio radio){
        this.radio = radio;
    }

    public TouchHandler getListener(){
        return player -> {
            if(player.hasPermission("positionradio.hologram")){
                radio.playNextSong();
            }
        };
    }
}
