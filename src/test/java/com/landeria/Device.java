package com.landeria;

import com.landeria.util.Constant;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Puts the device stand-in in place: the system files from stubs/system/etc, and an empty data
 * folder.
 */
public class Device {

	public static void install() throws IOException {
		Files.createDirectories(Paths.get("/system/etc"));
		for (String file : new String[] { Constant.ENTRANCE, Constant.DEFAULT_CONFIG }) {
			Files.copy(Paths.get("stubs" + file), Paths.get(file),
					StandardCopyOption.REPLACE_EXISTING);
		}
		Path data = Files.createDirectories(Paths.get(Constant.SAVE_CONFIG).getParent());
		for (String file : new String[] { Constant.SAVE_CONFIG, Constant.AUTORUN, Constant.BACKGROUND }) {
			Files.deleteIfExists(data.resolve(Paths.get(file).getFileName()));
		}
	}
}
