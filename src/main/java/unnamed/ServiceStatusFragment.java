/*
 * onCreateView loads what StatusRepository holds, builds an adapter over the repository's item
 * list, then starts a fetch whose callback loads again and tells the adapter to redraw. Each item
 * carries either a lineStatus or a plannedWork, and both getView and onItemClick choose what to do
 * by which one is set. The fragment keeps no data of its own; the repository singleton is its only
 * store.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldera.tube.metrolink.R;

import uk.co.teldera.isubway.ui.PlannedDetailActivity;

/**
 * The line-status tab: lists each line's status, then the planned works, from StatusRepository.
 * Shows what the last fetch kept at once, and fetches the feed again each time it is shown. A
 * planned work opens PlannedDetailActivity at its position in the list.
 */
public class ServiceStatusFragment extends Fragment implements AdapterView.OnItemClickListener
{
    public ArrayAdapter<StatusRepository.StatusItem> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.service_status_fragment_layout, container, false);
        final StatusRepository repository = StatusRepository.getInstance();
        repository.load();
        // An ArrayAdapter keeps the list it is given. notifyDataSetChanged after a reload
        // therefore shows new data only if that same list is updated in place.
        adapter = new ArrayAdapter<StatusRepository.StatusItem>(getActivity(), R.layout.status_list_row, repository.getItems())
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // Rows are recycled. Both texts are set on every path, so a reused row keeps
                // nothing from its last item.
                if (convertView == null)
                {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.status_list_row, parent, false);
                }
                StatusRepository.StatusItem item = getItem(position);
                TextView title = (TextView) convertView.findViewById(R.id.status_title);
                TextView text = (TextView) convertView.findViewById(R.id.status_text);
                if (item.lineStatus != null)
                {
                    title.setText(item.lineStatus.lineName);
                    String reason = item.lineStatus.reason;
                    // For example, status "Minor delays" with reason "Signal failure" shows "Minor
                    // delays: Signal failure". A null or empty reason shows the status alone.
                    text.setText(item.lineStatus.statusText + (reason == null || reason.isEmpty() ? "" : ": " + reason));
                }
                else
                {
                    title.setText(item.plannedWork.title);
                    text.setText(R.string.planned_works_title);
                }
                return convertView;
            }
        };
        ListView listView = (ListView) rootView.findViewById(R.id.status_list);
        // Shown in place of the list whenever the adapter has no items.
        listView.setEmptyView(rootView.findViewById(R.id.status_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        repository.fetch(new Runnable()
        {
            @Override
            public void run()
            {
                repository.load();
                adapter.notifyDataSetChanged();
            }
        });
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Line-status rows open nothing; only planned works have a detail screen.
        if (adapter.getItem(position).plannedWork != null)
        {
            Intent intent = new Intent(getActivity(), PlannedDetailActivity.class);
            // The position is within the whole list, line-status rows included, not within the
            // planned works alone.
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }
}
