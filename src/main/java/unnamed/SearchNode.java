/*
 * setStart makes a node the root of a search. setPredecessor links a node to the one it was
 * reached from, and depth counts the links back to the start. linkId -1 marks a node with no
 * incoming link.
 */
package unnamed;

/**
 * One entry of the route search: a node of the network with the cost to reach it, the node it was
 * reached from and the link taken.
 */
public class SearchNode
{
	public short node;
	public int cost;
	public SearchNode parent;
	public short depth;
	public short linkId = -1;
	
	public SearchNode(short node)
	{
		this.node = node;
	}
	
	public void setStart()
	{
		cost = 0;
		parent = null;
		depth = 0;
		linkId = -1;
	}
	
	public void setPredecessor(SearchNode parent, short linkId, int cost)
	{
		this.parent = parent;
		this.linkId = linkId;
		this.cost = cost;
		// parent must not be null here; its depth plus one is kept as a short.
		this.depth = (short)(parent.depth + 1);
	}
}
