import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes the saved settings, one JSON text in stock.txt in the folder the program starts
 * from.
 */
public class FileUtil {

	private static File file() {
		return new File(System.getProperty("user.dir"), "stock.txt");
	}

	/** Returns the saved text, or "" when there is none. */
	public static String readTxtFile() {
		try {
			return new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	/** Overwrites the saved text with content. */
	public static void contentToTxt(String content) {
		try {
			Files.write(file().toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
