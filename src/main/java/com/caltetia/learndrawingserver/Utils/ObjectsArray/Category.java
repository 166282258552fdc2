/*
 * Plain holder for one server category: its id, name, image and tutorial count, filled in by
 * MainActivity.
 */
package com.caltetia.learndrawingserver.Utils.ObjectsArray;

public class Category {
	public int Id;
	public String Name;
	public String Image;
	public int numTutorials;

	public Category(int Id, String Name, String Image, int numTutorials) {
		this.Id = Id;
		this.Name = Name;
		this.Image = Image;
		this.numTutorials = numTutorials;
	}
}
