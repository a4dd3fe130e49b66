package unnamed;

/**
 * This literal must equal the integer resource id generated in the current build.
 */
public final class ActionBarIds {
	// Resource id of the abs__max_action_buttons integer
	public static final int abs__max_action_buttons = 2131492864;
}
