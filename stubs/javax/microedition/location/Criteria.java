/* JSR-179 stand-in (the phone's GPS): the members the project calls. */
package javax.microedition.location;

public class Criteria {
}
