/*
 * Declares an empty class that has no fields, constructors beyond the default, or methods.
 */
package biz.renvania.videoeditor.maker.picslide.resources;

public class HelpFragmentBean {
}
