package com.wellebex.mobile.render;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The colour and length values of the engine's CSS. */
public class CssValueTest {

	@Test
	public void decodesHexColoursOfEveryLength() {
		assertEquals(0xFF336699, HexColor.decode("#336699").getRGB());
		assertEquals(0xFFAABBCC, HexColor.decode("#abc").getRGB());
		assertEquals(0x80112233, HexColor.decode("#80112233").getRGB());
		assertEquals(0x88AABBCC, HexColor.decode("#8abc").getRGB());
		assertEquals(0xFF102030, HexColor.decode("0x102030").getRGB());
		assertEquals(0xFFAABBCC, HexColor.decode("0abc").getRGB());
	}

	@Test
	public void decodesColourNames() {
		assertEquals(0xFFFF0000, HexColor.decode("Red").getRGB());
		assertEquals(0, HexColor.decode("transparent").getRGB());
	}

	@Test(expected = IllegalArgumentException.class)
	public void rejectsUnknownNames() {
		HexColor.decode("teal");
	}

	@Test(expected = IllegalArgumentException.class)
	public void rejectsHexOfOtherLengths() {
		HexColor.decode("#12345");
	}

	@Test
	public void lengthsArePixelsOrPercent() {
		Length px = new Length(" 120 ");
		assertEquals(Length.PIXELS, px.lengthType);
		assertEquals(120, px.value);
		Length pc = new Length("50 %");
		assertEquals(Length.PERCENT, pc.lengthType);
		assertEquals(50, pc.value);
	}
}
