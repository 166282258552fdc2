/*
 * Plain holder for one drawing's id, name, step count, difficulty text and image, set only by its
 * constructor.
 */
package com.caltetia.learndrawingserver.Utils.ObjectsArray;

public class Drawing {
	public int id;
	public String Name;
	public int numSteps;
	public String Diff;
	public String Image;

	public Drawing(int id, String Name, int numSteps, String Diff, String Image) {
		this.id = id;
		this.Name = Name;
		this.numSteps = numSteps;
		this.Diff = Diff;
		this.Image = Image;
	}
}
