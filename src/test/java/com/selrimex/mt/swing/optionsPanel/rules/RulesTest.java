/*
 * Tests of the translator rules (jobs 41 and 42), run with the STAND-IN of the
 * program's native core libmt.so (stubs/, see the README). Not part of the program.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.choose;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.edt;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.field;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.message;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.newTranslator;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.preset;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.showing;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.translator;
import static com.selrimex.mt.swing.optionsPanel.TranslatorEditorsDriver.type;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.RulesJNI;
import com.selrimex.mt.jni.TTransMsg;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.ProgramFixture;
import com.selrimex.mt.swing.optionsPanel.editors.RulesPanel;
import com.selrimex.mt.swing.optionsPanel.rules.Rule.Comparator;
import com.selrimex.mt.swing.optionsPanel.rules.Rule.Operation;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * Rules as text with a description (41) and the rules wizard (42) on a new translator, then the
 * rule lines the engine reads (the forms, what is an error and why) through the program's
 * RulesJNI.
 */
class RulesTest
{
	private static String[] rules()
	{
		// Reads the rule lines the engine stored for the current preset and translator, so
		// assertions check what was saved rather than what the editor shows.
		return MTHighLevel.getRules(preset(), translator());
	}

	/** The user clicks into the rules text: the editor follows the caret's line from now on. */
	private static void focus(Component c) throws Exception
	{
		// A FOCUS_GAINED event is handed straight to every registered listener on the event
		// thread, so the result does not depend on the window really getting the focus.
		FocusEvent e = new FocusEvent(c, FocusEvent.FOCUS_GAINED);
		edt(() -> {
			for (FocusListener l : c.getFocusListeners())
				l.focusGained(e);
		});
	}

	// 41

	@Test
	void rulesAsTextAreParsedPerLineAndKeepTheirDescription() throws Exception
	{
		newTranslator(true);
		RulesEditorPanel wizard = showing(RulesPanel.class).getRulesWizard();
		// Four lines with a final line break become four rules; the empty text after the last
		// break is not stored as a fifth rule.
		type(wizard.textArea, "pp = 10\nif pp > 5 then qq = pp + 1\nrr = zzz\nGoto \"end\"\n");
		assertArrayEquals(new String[] { "pp = 10", "if pp > 5 then qq = pp + 1", "rr = zzz", "Goto \"end\"" }, rules());
		// Rule indexes start at 0: index 1 is the condition, which parses, and index 2 is "rr =
		// zzz", which doesn't.
		assertFalse(RulesJNI.isErronous(preset(), translator(), 1));
		assertTrue(RulesJNI.isErronous(preset(), translator(), 2));
		assertEquals("the value: \"zzz\" is neither a number nor a variable", RulesJNI.getRuleErrorText(preset(), translator(), 2));
		// With no description the display string counts the rules and the errors among them.
		assertEquals("4 rules (1 error)", new TTransMsg(preset(), translator()).getRulesDisplayString());

		type(wizard.getDescriptionField(), "count up");
		assertEquals("count up", MTHighLevel.getRuleDescription(preset(), translator()));
		// Once a description is set, it replaces the count in the display string.
		assertEquals("count up", new TTransMsg(preset(), translator()).getRulesDisplayString());

		// shown again as it was after the editor reloads the translator
		edt(() -> {
			// Clearing the loaded state and refreshing makes the wizard read text and description
			// back from the engine, so the checks below show both survive a reload, the final line
			// break included.
			wizard.resetLoaded();
			EditorStateManager.getInstance().refresh();
		});
		assertEquals("pp = 10\nif pp > 5 then qq = pp + 1\nrr = zzz\nGoto \"end\"\n", wizard.textArea.getText());
		assertEquals("count up", wizard.getDescriptionField().getText());
	}

	// 42

	@Test
	void rulesWizardAddsEditsDeletesAndMovesRules() throws Exception
	{
		newTranslator(true);
		RulesPanel host = showing(RulesPanel.class);
		RulesEditorPanel wizard = host.getRulesWizard();
		edt(() -> host.getEditorWindow().setExpanded(true));

		// the first rule before the rules text ever had the focus, then the user clicks into it
		add(host, Operation.smoLabel);
		assertEquals("Label \"label1\"\n", wizard.textArea.getText());
		// From here the editor follows the caret's line, so choosing "top" renames the label on
		// that line instead of adding a rule.
		focus(wizard.textArea);
		choose(field(host.getOperationHandler(Operation.smoLabel), "labelComboBox"), "top");
		add(host, Operation.smoAssign);
		AssignmentRulePanel assignment = (AssignmentRulePanel) host.getOperationHandler(Operation.smoAssign);
		choose(field(assignment, "leftOperandBox"), "rr");
		choose(field(assignment, "rightOperandBox"), "7");
		// "5" is a number, not a variable, so the left operand is refused with a message; choosing
		// "rr" again clears it, and the stored rule stays "rr = 7".
		choose(field(assignment, "leftOperandBox"), "5");
		assertEquals("left operand: not a valid variable", message(host));
		choose(field(assignment, "leftOperandBox"), "rr");
		assertEquals("", message(host));
		add(host, Operation.smoPlus);
		// With SHL chosen, the plus rule is stored as "pp = pp << 1", as the expected list shows.
		choose(field(host.getOperationHandler(Operation.smoPlus), "operatorCombo"), ArithmeticOperator.SHL);
		// The conditional entry is chosen by its display text; with the greater comparator and
		// skip-next-rule it is stored as "if pp > 0 then skip next rule".
		add(host, "Conditional (IF pp=10 THEN ...)");
		choose(field(host.getRuleHandler(), "comparatorCombo"), Comparator.smcGreater);
		choose(host.getRuleHandler().getOperationCombo(), Operation.smoSkipNextRule);
		add(host, Operation.smoComment);
		type(field(host.getOperationHandler(Operation.smoComment), "textField"), "note");
		// The jump is added without choosing a target and gets "top", the only label.
		add(host, Operation.smoGoto);
		add(host, Operation.smoDontExecuteTranslator);
		// The seven rules appear in the order they were added, each placed after the one before.
		assertArrayEquals(new String[] { "Label \"top\"", "rr = 7", "pp = pp << 1", "if pp > 0 then skip next rule", "//note",
			"Goto \"top\"", "exit rules, skip Outgoing Action" }, rules());
		// The text area mirrors the stored rules joined by line breaks, with one after the last
		// rule.
		assertEquals(String.join("\n", rules()) + "\n", wizard.textArea.getText());

		// the jump's panel offers the labels
		JComboBox<?> target = field(host.getOperationHandler(Operation.smoGoto), "targetComboBox");
		// Selecting rule index 5, the Goto, loads it into the jump panel, whose target box lists
		// just the one label.
		edt(() -> wizard.selectLine(5, true, true));
		assertEquals("top", target.getSelectedItem());
		assertEquals(1, target.getItemCount());

		// Del the comment, move the jump up above the condition
		edt(() -> RulesEditorPanel.deleteRuleLine(wizard, 4));
		edt(() -> RulesEditorPanel.moveRuleLine(wizard, 4, -1));
		assertArrayEquals(new String[] { "Label \"top\"", "rr = 7", "pp = pp << 1", "Goto \"top\"", "if pp > 0 then skip next rule",
			"exit rules, skip Outgoing Action" }, rules());
		assertEquals(String.join("\n", rules()) + "\n", wizard.textArea.getText());

		// a last line without a line break, the caret at its end: the new rule goes below it
		type(wizard.textArea, "x=1");
		// Offset 3 is the end of "x=1".
		edt(() -> wizard.textArea.setCaretPosition(3));
		add(host, Operation.smoLabel);
		assertEquals(2, rules().length);
		// A line break is inserted after "x=1" before the new rule, and the new last line gets
		// none.
		assertEquals("x=1\n" + rules()[1], wizard.textArea.getText());
	}

	/** Picks the operation in the Add Rule row and presses "+". */
	private static void add(RulesPanel host, Object operation) throws Exception
	{
		// Selecting the operation and clicking run in one event-thread task, so the selection is
		// set when the button fires.
		edt(() -> {
			host.getAddRulePanel().getOperationCombo().setSelectedItem(operation);
			host.getAddRulePanel().getAddButton().doClick();
		});
	}

	// the rule lines the engine reads

	@Test
	void ruleLinesGiveTheOperationOperandsLabelAndCondition() throws Exception
	{
		// Only the program is started: getRule parses a single line with no translator involved.
		ProgramFixture.start();
		// In an arithmetic rule operand 1 is the variable set and operands 2 and 3 the two sides;
		// a rule with no condition reports smcNone.
		Rule r = RulesJNI.getRule("qq = pp * 3");
		assertEquals(Operation.smoMultiply, r.getOperation());
		assertEquals("qq", r.getOperand1().getVariable());
		assertEquals("pp", r.getOperand2().getVariable());
		assertEquals(3, r.getOperand3().getNumber());
		assertEquals(Comparator.smcNone, r.getComparator());

		// Upper-case IF and THEN are accepted, "0x10" reads as 16, and the label is the text
		// inside the quotes.
		r = RulesJNI.getRule("IF g0 != 0x10 THEN Goto \"loop\"");
		assertEquals(Operation.smoGoto, r.getOperation());
		assertEquals(Comparator.smcNotEquals, r.getComparator());
		assertEquals("g0", r.getComparand1().getVariable());
		assertEquals(16, r.getComparand2().getNumber());
		assertEquals("loop", r.getLabel());

		// With no spaces, "pp=-1" still parses as assigning a negative number.
		assertEquals(Operation.smoAssign, RulesJNI.getRule("pp=-1").getOperation());
		assertEquals(Operation.smoSHR, RulesJNI.getRule("pp = pp >> 2").getOperation());
		// A one-word label needs no quotes.
		assertEquals(Operation.smoLabel, RulesJNI.getRule("label start").getOperation());
		assertEquals(Operation.smoSkipNext2Rules, RulesJNI.getRule("skip next 2 rules").getOperation());
		assertEquals(Operation.smoExecuteTranslator, RulesJNI.getRule("exit rules, execute Outgoing Action").getOperation());
		// A comment keeps its whole text, "//" included, in the label.
		Rule comment = RulesJNI.getRule("// a note");
		assertEquals(Operation.smoComment, comment.getOperation());
		assertEquals("// a note", comment.getLabel());
		// An empty line parses as a comment, not an error.
		assertEquals(Operation.smoComment, RulesJNI.getRule("").getOperation());
	}

	@Test
	void linesThatDoNotParseAreErrorRulesThatSayWhy() throws Exception
	{
		ProgramFixture.start();
		// Several different malformed lines share the general text "unknown rule"; "pp == 1" is
		// not a valid rule outside a condition.
		assertError("pp = ", "unknown rule");
		assertError("5 = pp", "\"5\" is not a variable: only a variable can be set");
		assertError("pp = qq +", "unknown rule");
		assertError("pp == 1", "unknown rule");
		// Inside a condition a single "=" is not a comparison.
		assertError("if pp = 1 then qq = 2", "a condition reads: if <value> <comparison> <value> then <rule>");
		assertError("if pp > 1 then Label \"x\"", "a label can't have a condition");
		assertError("Goto", "a label name is missing");
		// A label name of two words must be quoted, unlike the one-word "label start" above.
		assertError("Goto two words", "put the label name in quotes: \"name\"");
		// A number too large to be read gets the same neither-number-nor-variable error as a bad
		// name.
		assertError("pp = 99999999999", "the value: \"99999999999\" is neither a number nor a variable");
	}

	private static void assertError(String line, String error)
	{
		// A line that doesn't parse still gives a rule: its operation is smoError, its label holds
		// the whole line, and its error text gives the reason; the line is passed as the assertion
		// message to name the failing case.
		Rule r = RulesJNI.getRule(line);
		assertNotNull(r);
		assertEquals(Operation.smoError, r.getOperation(), line);
		assertEquals(line, r.getLabel());
		assertEquals(error, r.getErrorText(), line);
	}
}
