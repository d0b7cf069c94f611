package yo.lib.landscape.town;

import yo.lib.stage.landscape.LandscapePart;

public class Trees extends LandscapePart {
	
	private static final int FIR_COUNT = 2;

	private static final int TREE_COUNT = 5;

	public Trees() {
		// Two indexes among all the trees; both may hit the same tree, giving one or two pumpkin
		// trees.
		int halloweenIndex1 = (int)(Math.random() * TREE_COUNT);
		int halloweenIndex2 = (int)(Math.random() * TREE_COUNT);
		for (int i = 0; i < TREE_COUNT; i++) {
			String name = "tree" + (i + 1);
			Tree tree = new Tree(name);
			add(tree);
			tree.pumpkinable = i == halloweenIndex1 ||i == halloweenIndex2; 
		}
		
		// Firs are never pumpkinable.
		for (int i = 0; i < FIR_COUNT; i++) {
			String name = "fir" + (i + 1);
			Tree tree = new Tree(name);
			add(tree);
		}
	}
}
