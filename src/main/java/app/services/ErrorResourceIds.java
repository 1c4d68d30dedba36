/*
 * Holds one integer resource id constant and nothing else.
 */
package app.services;

public final class ErrorResourceIds {
  public static final int errorStringId = 2131361802;
}
