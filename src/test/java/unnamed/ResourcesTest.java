package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The images of /taxi.bin and the string table. */
public class ResourcesTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void aTurnedImageHasItsColoursWhereTheTurnPutsThem() throws Exception {
		// id 1: the taxi, drawn facing up, turned to face right
		final Image taxi = ((Image[])Phone.call(Phone.type("ImageFactory"), "loadTaxiImages", new Class[] {int[].class}, new Object[] {new int[] {1}}))[0];
		assertEquals(14, taxi.getWidth());
		assertEquals(10, taxi.getHeight());
		final int[] pixels = new int[14 * 10];
		taxi.getRGB(pixels, 0, 14, 0, 0, 14, 10);
		assertEquals("a headlight in front", 0xFFFFFFFF, pixels[1 * 14 + 13]);
		assertEquals("a rear light behind", 0xFFDC0000, pixels[1 * 14 + 0]);
		assertEquals("the body", 0xFFFFCC00, pixels[5 * 14 + 1]);
		assertEquals("a transparent corner", 0, pixels[0] >>> 24);
	}

	@Test
	public void aStringFileWithTheWrongCountIsRefused() throws Exception {
		// two strings where there must be 63, written where the MIDlet's class loader finds its resources
		final Class table = Phone.type("StringTable");
		final File file = new File(new File(ResourcesTest.class.getResource("/strings.dat").toURI()).getParentFile(), "short-strings.dat");
		final DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		out.writeUTF("ab");
		out.writeUTF("\u0001\u0001");
		out.close();
		try {
			Phone.call(table, "loadStrings", new Class[] {String.class}, new Object[] {"/short-strings.dat"});
			fail("loaded");
		}
		catch (InvocationTargetException ex) {
			assertEquals(IOException.class, ex.getCause().getClass());
			assertEquals("Wrong string count: 2", ex.getCause().getMessage());
		}
		finally {
			file.delete();
		}
		assertEquals("Loading...", ((String[])Phone.get("StringTable.strings"))[55]);
	}
}
