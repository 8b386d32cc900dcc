// Stand-in for Fabric Loader's launch, written for this project: a Java agent that applies the mixin
// configs that fabric.mod.json names to classes as they load, through the real sponge-mixin and
// MixinExtras. The agent argument "client" also applies the configs marked "environment": "client".
package net.fabricmc.loader.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        // Fabric Loader takes the environment from the side of the game being launched; here only
        // the agent argument decides, and any argument other than "client" (none included) counts
        // as the server.
        boolean client = "client".equals(args);
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        for (JsonObject mod : FabricLoader.modJsons()) {
            if (!mod.has("mixins")) continue;
            for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                String config = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString();
                String environment = entry.isJsonObject() && entry.getAsJsonObject().has("environment")
                        ? entry.getAsJsonObject().get("environment").getAsString() : "*";
                if (environment.equals("*") || environment.equals(client ? "client" : "server")) {
                    Mixins.addConfiguration(config);
                }
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.transformerFactory.createTransformer();
        MixinExtrasBootstrap.init();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                // Only classes defined by the system class loader reach mixin here, whereas Fabric
                // Loader loads game and mod classes through its own Knot class loader and
                // transforms them there.
                if (loader != ClassLoader.getSystemClassLoader() || internalName == null
                        || internalName.startsWith("org/spongepowered/") || internalName.startsWith("com/llamalad7/")
                        || internalName.startsWith("org/objectweb/")) {
                    return null;
                }
                String name = internalName.replace('/', '.');
                try {
                    return transformer.transformClassBytes(name, name, bytes);
                } catch (Throwable t) {
                    // The JVM would drop the error and load the class unchanged: stop instead, loudly.
                    System.err.println("Mixin transformation of " + name + " failed");
                    t.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }
}
