/*
 * Bus matches events by exact class, so this empty class is an event with no data.
 */
package result;

public class LogoutEvent {
}
