/*
 * Declares no members; FileStrategyConfig's constructor takes one as an extra parameter.
 */
package app.filelog;

public class ConfigAccessMarker {
}
