package com.wellebex.mobile.dom.script;

/**
 * The listener for handling the parsing results.
 * <ul>
 * <li>Script begins and ends</li>
 * <li>Parsing the Function name, begin and end</li>
 * <li>Parsing the Function parameters begins and ends</li>
 * <li>Parsing the script block begins and ends</li>
 * </ul>
 */
public interface ScriptParserHandler {
	/**
	 * The event for the start of the script.
	 */
	public void scriptStart();

	/**
	 * The event for the start of the function parameters.
	 * <p>
	 * The function parameters are contained in the brackets.
	 */
	public void paramStart();

	/**
	 * The event for the end of the function parameters.
	 * <p>
	 * The function parameters are contained in the brackets.
	 * 
	 * @param param
	 *            the content of the parameters of the function
	 */
	public void paramEnd(String param);

	/**
	 * The event for the start of the function parsing.
	 * <p>
	 * The processor can do some initialization to prepare the parsing
	 * procedure.
	 */
	public void funcStart();

	/**
	 * The event for the end of the function parsing.
	 * <p>
	 * The processor can confirm that this function name with its parameters are
	 * ready for processing.
	 */
	public void funcEnd();

	/**
	 * The event that a function name is starting.
	 * <p>
	 * The processor can do some initialization when detect a function name in
	 * the script.
	 */
	public void funcNameStart();

	/**
	 * The event indicating the end of the function name.
	 * <p>
	 * The function name can be a script object, a script attribute object.
	 * 
	 * @param n
	 *            the function name
	 */
	public void funcNameEnd(String n);

	/**
	 * The event when ending this script.
	 * <p>
	 * Indicating the script is able to proceed.
	 */
	public void scriptEnd();

	/**
	 * The beginning of a script block.
	 * <p>
	 * A block is stand for one function and contains the parameters in the
	 * brackets and some objects behind.
	 * <p>
	 */
	public void blockStart();

	/**
	 * The end of a script block.
	 * <p>
	 * Please notice that, a block may not be contained in one line.
	 * <p>
	 * A block only means a function and the others behind.
	 */
	public void blockEnd();

	/**
	 * Whether the function currently being parsed is an {@code if}.
	 */
	public boolean isScriptIf();
}
