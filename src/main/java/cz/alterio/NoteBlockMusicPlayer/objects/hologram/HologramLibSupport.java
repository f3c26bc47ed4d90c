/*
 * Describes one supported hologram library by its name, a supplier of its factory, and an
 * initializer that gets the plugin. The supplier and the initializer are kept unevaluated until a
 * caller asks for them.
 */
package cz.alterio.NoteBlockMusicPlayer.objects.hologram;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.bukkit.plugin.Plugin;

public class HologramLibSupport {

    private final String libName;
    private final Supplier<HologramFactory> factorySupplier;
    /**
     * For DecentHolograms this would fit DecentHologramsFactory.initialize, which takes the
     * plugin.
     */
    private final Consumer<Plugin> initializer;

    public HologramLibSupport(String libName, Supplier<HologramFactory> factorySupplier, Consumer<Plugin> initializer) {
        this.libName = libName;
        this.factorySupplier = factorySupplier;
        this.initializer = initializer;
    }

    public String getLibName() {
        return libName;
    }

    public Supplier<HologramFactory> getFactorySupplier() {
        return factorySupplier;
    }

    public Consumer<Plugin> getInitializer() {
        return initializer;}}
