// Stand-in for Minecraft's launcher with Fabric Loader: weaves the mods' mixin configs with the real
// Mixin library through a child-first class loader, then hands the world and the commands to the
// game's Console, loaded through that loader.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
    private static StandinClassLoader loader;

    private Launcher() {}

    public static void main(String[] args) {
        run(Path.of(args.length > 0 ? args[0] : "world"), new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    /** Runs the commands (one a line) on the world and returns everything the console printed. */
    public static String run(Path world, String commands) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        run(world, new BufferedReader(new StringReader(commands)), out);
        out.flush();
        return bytes.toString(StandardCharsets.UTF_8);
    }

    public static synchronized void run(Path world, BufferedReader in, PrintStream out) {
        if (loader == null) loader = boot();
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            loader.loadClass("net.minecraft.server.Console")
                    .getMethod("run", Path.class, BufferedReader.class, PrintStream.class)
                    .invoke(null, world, in, out);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot start net.minecraft.server.Console", e);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    private static StandinClassLoader boot() {
        ClassLoader parent = Launcher.class.getClassLoader();
        StandinClassLoader child = new StandinClassLoader(parent);
        StandinMixinService.setLoaders(parent, child);
        MixinBootstrap.init();
        try {
            for (URL url : Collections.list(parent.getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    if (mod.has("mixins")) {
                        // Only string entries are read, so an object entry throws, and entrypoints
                        // and other fields are ignored; Fabric Loader also takes objects with
                        // config and environment.
                        for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (MixinEnvironment.getCurrentEnvironment().getPhase() != MixinEnvironment.Phase.DEFAULT) {
            throw new IllegalStateException("Mixin did not reach the DEFAULT phase");
        }
        child.setTransformer(((StandinMixinService) MixinService.getService()).createTransformer());
        return child;
    }
}
