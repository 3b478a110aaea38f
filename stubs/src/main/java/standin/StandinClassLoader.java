// Stand-in for Fabric Loader's game class loader: child-first, every game and mod class is read from
// the parent's resources, woven by the Mixin transformer and defined here.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;
import java.util.stream.Collectors;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class StandinClassLoader extends ClassLoader {
    private static final String[] DELEGATED = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.objectweb.asm.",
            "org.spongepowered.", "org.slf4j.", "com.google.gson.", "standin."};
    /** Packages of the JDK's own modules (org.w3c.dom, org.xml.sax...): always the parent's. */
    private static final Set<String> JDK_PACKAGES = ModuleLayer.boot().modules().stream()
            .flatMap(m -> m.getPackages().stream()).collect(Collectors.toSet());

    static {
        registerAsParallelCapable();
    }

    private IMixinTransformer transformer;

    StandinClassLoader(ClassLoader parent) {
        super("standin", parent);
    }

    void setTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (transformer == null || delegated(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                // Mixin decides here: it weaves targets, generates its synthetic classes when the bytes
                // are null, and refuses classes of a mixin package (IllegalClassLoadError).
                byte[] bytes = transformer.transformClassBytes(name, name, readClass(getParent(), name));
                if (bytes == null) return super.loadClass(name, resolve);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private static boolean delegated(String name) {
        for (String prefix : DELEGATED) if (name.startsWith(prefix)) return true;
        int dot = name.lastIndexOf('.');
        return dot > 0 && JDK_PACKAGES.contains(name.substring(0, dot));
    }

    /** The class file's bytes from the loader's resources, or null. */
    static byte[] readClass(ClassLoader from, String name) {
        try (InputStream in = from.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public URL getResource(String name) {
        return getParent().getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        return getParent().getResources(name);
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return getParent().getResourceAsStream(name);
    }
}
