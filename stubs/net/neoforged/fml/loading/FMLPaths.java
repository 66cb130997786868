// Stand-in for FML's FMLPaths: the game's folders, under the game directory, which is the folder the game runs in.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        // Fixed and relative, unlike FML's absolute path.
        return Path.of("config");
    }
}
