// Stand-in for the NewbieGuide library (com.github.huburt-Hu:NewbieGuide, served by no registry here).
package com.app.hubert.guide.model;

/** A guide layout placed beside a highlighted view (the stand-in's pages take none). */
public class RelativeGuide {
}
