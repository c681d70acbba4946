package com.wellebex.mobile.tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The amount in Chinese capitals that an amount field shows under its value. */
public class ChangeRMBTest {

	@Test
	public void convertsYuanJiaoAndFen() {
		assertEquals("壹仟贰佰叁拾肆圆伍角陆分", ChangeRMB.convert(1234.56));
	}

	@Test
	public void wholeAmountsEndWithZheng() {
		assertEquals("壹佰圆整", ChangeRMB.convert(100));
		assertEquals("伍圆伍角整", ChangeRMB.convert(5.5));
	}

	@Test
	public void zerosInsideCollapseAndTenThousandsGetWan() {
		assertEquals("壹万零伍圆整", ChangeRMB.convert(10005));
		assertEquals("壹拾贰万叁仟肆佰伍拾陆圆整", ChangeRMB.convert(123456));
	}
}
