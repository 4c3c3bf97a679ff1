/*
 * Shows a paged list of volunteer recruitment records for one fixed province and city code pair,
 * with street and community filters, a title search, and a footer row that loads the next page.
 * Each network request goes through VolHttpThread, and its reply comes back as a Message to one of
 * several Handlers, which treat what 0 as a network error. Most handlers parse the reply with the
 * shared VolunteerReadJson and rewrite the shared list state (recNote, pageIndex, total, the
 * footer) on the main thread. Startup needs two replies: StartHandler builds the screen from page
 * 1 and the city data, and myHandler fills the street choices. Filter, search and footer taps all
 * go through getThreadByType, where nextIndex names the page asked for and the handlers move
 * pageIndex to it once that page arrives.
 */
package com.ralrano.volunteer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrano.R;

import java.util.ArrayList;

public class VolunteerList extends Activity {
    
    /**
     * First page as parsed by StartHandler; later pages only update total and recNote.
     */
    private VolunteerReadJson.RecList recuitList;
    /**
     * Sent with every detail request to VolunteerRecruitDetail under the key "tag".
     */
    public static String tag = "reglist";
    private Button backBt;
    /**
     * Page size sent only by the startup request; later list requests write "10" instead.
     */
    public static final int LIMIT = 10;
    /**
     * Codes handed to getThreadByType: 2 for a street pick, 3 for a community pick and 4 for a
     * search, while pageType (5) asks for the next page.
     */
    private int commType, commList, searchType;
    /**
     * total is the page count from the latest reply, pageIndex is the page last shown, and
     * nextIndex is the page being asked for. A footer tap sets nextIndex to pageIndex + 1, and the
     * handlers bring pageIndex up to it.
     */
    private int total ,pageIndex,nextIndex,pageType;
    /**
     * Positions in cityNote, streetNote and communityNote. Index 0 of the street and community
     * lists is a "全部" entry with a null ID, so 0 means no narrowing.
     */
    private int cityIndex = 0, streetIndex=0,communityIndex=0;
    private VolunteerReadJson deal;
    /**
     * Rows shown by recruit_adapter: a first page replaces them, and moreHandler appends to them.
     */
    private ArrayList<VolunteerReadJson.RecListData> recNote;
    private ArrayList<VolunteerReadJson.DistrictData> streetNote;
    private ArrayList<VolunteerReadJson.CommunityData> communityNote;
    private ArrayList<VolunteerReadJson.CityData> cityNote;
    private RecruitAdapter recruit_adapter;
    /**
     * Trimmed search text, kept after the box is cleared so that case 4 and later case 5 pages can
     * send it as Title.
     */
    String searchContent_temp;
    private String result,usercityId,userproId;
    /**
     * Footer row. Tapping it reaches the item listener with a position past recNote, which asks
     * for the next page.
     */
    private LinearLayout more;
    
    /**
     * True while browsing by filters and false after a search; it decides whether case 5 page
     * requests carry the Title field.
     */
    private boolean flagmore;
    /**
     * IsClick3 is set by a community pick and cleared by a street pick; while it is set, searches
     * and pages send the chosen communityID.
     */
    private Boolean IsClick3 = false,IsClick2=false;
    
    
    private RelativeLayout filter1, filter2, filter3;
    private TextView tv_filter1, tv_filter2, tv_filter3;
    private ListView recruit_list;
    private EditText search_edit;
    private Button search;
    /**
     * Dialog labels: items1 comes from cityNote, items2 from myHandler's street list, and items3
     * from commHandler's community list.
     */
    private String[] items1, items2, items3;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.volunteer_list);
        backBt = (Button) findViewById(R.id.back_btn);
        deal = new VolunteerReadJson();
        streetNote=new ArrayList<VolunteerReadJson.DistrictData>();
        communityNote=new ArrayList<VolunteerReadJson.CommunityData>();
        
      // Startup request for page 1. StartHandler needs its reply, which also carries the city
      // data, before any view other than the back button is wired.
      new VolHttpThread(VolunteerList.this, StartHandler, VolHttpThread.RecuitListStart).doStart(
        new String[] { "proID", "cityID", "pageID", "limit" },
        new String[] { "12", "122", "1", LIMIT + "" });
                // Pages start in filter mode, so footer requests go out without a title.
                flagmore = true;
        // Fetches the street choices at the same time; myHandler may answer before or after
        // StartHandler.
        getThreadByType(1);

        
        backBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VolunteerList.this.finish();
            }
        });
    }

  
    /**
     * Runs from StartHandler once cityNote has parsed, finds the views, sets the default labels
     * and indices, and wires the two filter dialogs before showing the first page.
     */
    public void initActivity() {
        // Inflated with no parent so it can be added to and removed from the list as a footer.
        more = (LinearLayout) View.inflate(VolunteerList.this, R.layout.volunteer_more, null);
        filter1 = (RelativeLayout) findViewById(R.id.filter1);
        filter2 = (RelativeLayout) findViewById(R.id.filter2);
        filter3 = (RelativeLayout) findViewById(R.id.filter3);
       
        tv_filter1 = (TextView) findViewById(R.id.tv_filter1);
        tv_filter2 = (TextView) findViewById(R.id.tv_filter2);
        tv_filter3 = (TextView) findViewById(R.id.tv_filter3);
      
        recruit_list = (ListView) findViewById(R.id.recruit_list);
        search_edit = (EditText) findViewById(R.id.search_edit);
        search = (Button) findViewById(R.id.search_bt);
        
        // Page 1 is already in recNote.
        pageIndex=1;
        tv_filter1.setText("宁波市");
        tv_filter2.setText("街道");
        tv_filter3.setText("社区");
        // cityIndex picks the cityNote entry that case 2 sends when the street filter is on "全部",
        // so cityNote needs at least 12 entries by then.
        cityIndex = 11;
        streetIndex = 0;
        communityIndex = 0;
        items1 = new String[cityNote.size()];
        for (int i = 0; i < items1.length; i++) {
            items1[i] = cityNote.get(i).cityName;
        }

        /*street*/
        
        VolunteerReadJson.DistrictData tmp;
        tmp = new VolunteerReadJson.DistrictData();        
        tmp.districtName = "街道";        
        tmp.districtID = null;
        // Until myHandler's street list lands, searches and pages go by the whole city.
        if (streetNote.isEmpty()) streetNote.add(tmp);

        // One builder serves both dialogs, and each click sets its title and items again before
        // create().
        final AlertDialog.Builder builder = new AlertDialog.Builder(VolunteerList.this);
            filter2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // items2 is filled by myHandler, so the dialog lists the streets with "全部"
                    // first.
                    builder.setTitle("街道列表") // 提示框标题
                            .setItems(items2, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                     dialog.cancel();
                                          // Changing street resets the community label, but
                                          // communityIndex keeps its old value until filter3 is
                                          // used.
                                          tv_filter2.setText(items2[which]);
                                          tv_filter3.setText("社区");
                                          streetIndex = which;
                                          commType = 2;
                                          // pageIndex and nextIndex go back to 1 before the
                                          // request, so the reply shows page 1 and moreHandler
                                          // drops any footer reply still in flight.
                                          pageIndex=1;
                                          nextIndex=1;
                                          getThreadByType(commType);
                                             IsClick2=true;
                                             IsClick3 = false;
                                       
                                     // Back to filter mode: later pages drop the search title.
                                     flagmore = true;
                                }

                            }); // 提示框的内容,
                    AlertDialog ad = builder.create();
                    ad.show();
                }

            });
            
            filter3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    builder.setTitle("社区列表") // 提示框标题
                            .setItems(items3, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    tv_filter3.setText(items3[which]);
                                    // Picking "全部" (0) here lists the whole street in case 3; if
                                    // the street is also 0, case 3 sends nothing.
                                    communityIndex =which;
                                    commList = 3;
                                    pageIndex=1;
                                    nextIndex=1;
                                    getThreadByType(commList);
                                    
                                    IsClick2=false;
                                    // From now on, case 4 and case 5 also send the community, as
                                    // long as communityNote is not empty.
                                    IsClick3 = true;
                                    flagmore = true;
                                }
                            }); // 提示框的内容,
                    AlertDialog ad = builder.create();
                    ad.show();
                }
            });
        setActivity();
    }

   
    /**
     * Adds the footer only when more pages remain, and adds it before the adapter; it then shows
     * recNote.
     */
    private void setActivity() {
        
        if(pageIndex < total){
            recruit_list.addFooterView(more);
        }
        recruit_adapter = new RecruitAdapter(this, recNote);
        recruit_list.setAdapter(recruit_adapter);
        
    }

    /**
     * Wires the list and the search button. It runs after initActivity, because both need the
     * views found there.
     */
    private void setOnClickListener1() {
        recruit_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come first and the footer sits at position recNote.size(), so any position
                // past the records is the footer.
                if (position < recNote.size()) {
                    // The detail reply opens VolunteerRecruitDetail through a new
                    // VolunteerHandler.
                    VolunteerHandler listHandler = new VolunteerHandler(VolunteerList.this);
                    new VolHttpThread(VolunteerList.this, listHandler, VolHttpThread.GetListDetail).doStart(
                            new String[] { "recruitID" },
                            new String[] { recNote.get(position).recID });
                } else {
                    if(pageIndex < total){
                      // Example: with page 2 of 4 shown, page 3 is asked for. A second tap before
                      // the reply asks for page 3 again, and moreHandler drops whichever reply
                      // comes second.
                      nextIndex = pageIndex+1;//+1
                      System.out.println("more_nextIndex==" +nextIndex);
                        pageType = 5;
                         getThreadByType(pageType);
                    }else{
                        Toast.makeText(VolunteerList.this, "没有更多的数据", Toast.LENGTH_SHORT).show();
                    }
                 }
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Input that is blank or only spaces just shows a toast.
                String searchContent = search_edit.getText().toString().trim();
                searchContent_temp = searchContent;
                if (searchContent.length() == 0) {
                    Toast.makeText(VolunteerList.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    // Search mode: footer pages carry the title from now on, until a filter is
                    // picked.
                    flagmore=false;
                    searchType =4;
                    pageIndex=1;
                    nextIndex=1;
                    getThreadByType(searchType);
                }
                
            }
        });
    }
    
    /**
     * Builds one request from the code and the current indices and sends it, each case with its
     * own handler; the replying handlers read nextIndex to know which page they got. Codes other
     * than 1 to 5 do nothing.
     */
    public void getThreadByType(int handleType){
        switch (handleType) {
        case 1:
            // Fixed province and city codes, the same pair as the startup request.
            String ProID  = "12";
            String CityID = "122";
            System.out.println("ProID===" + ProID+";CityID=="+CityID);
            new VolHttpThread(VolunteerList.this, myHandler, VolHttpThread.GetStreetDatas).doStart(
                    new String[] { "ProID", "CityID" },
                    new String[] { ProID,CityID });
            break;
        case 2:// filter2
            System.out.println("-----streetIndex----------" +streetIndex);
            // Street 0 is the "全部" entry, so the list comes by city from the cityNote entry at
            // cityIndex, and commHandler gets it as a plain page list.
            if(streetIndex == 0){
                  new VolHttpThread(VolunteerList.this, commHandler, VolHttpThread.GetList).doStart(
                     new String[]{"proID", "cityID", "pageID", "limit" },
                     new String[]{cityNote.get(cityIndex).proID,cityNote.get(cityIndex).cityID,nextIndex +"",  "10"});
            }else{
                 System.out.println("-----districtID----------" +streetNote.get(streetIndex).districtID);
                 // A real street asks for its communities together with its records; commHandler
                 // reads both in its what 2 branch.
                 new VolHttpThread(VolunteerList.this, commHandler, VolHttpThread.GetCommDatas).doStart(
                new String[] { "DistrictID", "pageID", "limit" },
                new String[] { streetNote.get(streetIndex).districtID,nextIndex +"", "10"});
            }
            break;

        case 3:// filter3
             // With a street chosen and the community on "全部", the list goes by street. If
             // streetIndex is 0, no request is sent and the list stays as it is.
             if(streetIndex !=0 && communityIndex== 0){
                     new VolHttpThread(VolunteerList.this, CommListHandler, VolHttpThread.GetList).doStart(
                     new String[] { "districtID", "pageID",  "limit" },
                    new String[] {streetNote.get(streetIndex).districtID,  nextIndex+"","10"});
	              
                }else if(streetIndex !=0 && communityIndex !=0){
                       new VolHttpThread(VolunteerList.this, CommListHandler, VolHttpThread.GetList).doStart(
                      new String[] { "communityID", "pageID", "limit" },
                      new String[] { communityNote.get(communityIndex).communityID, nextIndex+"","10"});
                }
            break;
        case 4:// searchlist
         
		// The community narrows the search only after one was picked in filter3; otherwise
		// communityID is sent as null. Until myHandler fills streetNote, it holds only the "街道"
		// placeholder from initActivity, whose districtID is null.
		if(communityNote.size() != 0 && IsClick3 == true){
                        new VolHttpThread(VolunteerList.this, searchHandler, VolHttpThread.GetList).doStart(
                new String[] { "proID", "cityID","districtID","communityID", "pageID", "limit","Title" },
                new String[] {"12", "122", streetNote.get(streetIndex).districtID,communityNote.get(communityIndex).communityID, nextIndex+"",  "10",searchContent_temp});
                  }else{
                   new VolHttpThread(VolunteerList.this, searchHandler, VolHttpThread.GetList).doStart(
                new String[]{ "proID", "cityID","districtID","communityID", "pageID", "limit","Title"},
                new String[]{"12", "122", streetNote.get(streetIndex).districtID,null, nextIndex+"","10",searchContent_temp});
                  }
                break;
        case 5:
                System.out.println("+++++++++"+streetNote.size()+";;"+ communityNote.size());
                // Filter mode pages go without a title and search mode pages with
                // searchContent_temp; in both, the community is sent only after a community pick.
                if(flagmore == true){
                   if(communityNote.size() != 0 && IsClick3 == true){				 
                    new VolHttpThread(VolunteerList.this, moreHandler, VolHttpThread.GetList).doStart(
                   new String[] {"proID", "cityID","districtID","communityID", "pageID", "limit" },
                   new String[]{"12", "122", streetNote.get(streetIndex).districtID,communityNote.get(communityIndex).communityID, nextIndex+"","10" });
                   }else{
	              new VolHttpThread(VolunteerList.this, moreHandler, VolHttpThread.GetList).doStart(
                    new String[]{ "proID", "cityID","districtID","communityID", "pageID", "limit"},
                    new String[]{"12", "122", streetNote.get(streetIndex).districtID,null,nextIndex +"", "10"});
                    }
                }else{
                   if(communityNote.size() != 0 && IsClick3 == true){
                   
                     new VolHttpThread(VolunteerList.this, moreHandler, VolHttpThread.GetList).doStart(
      new String[] {"proID", "cityID","districtID","communityID", "pageID", "limit" ,"Title"},
      new String[]{"12", "122", streetNote.get(streetIndex).districtID,communityNote.get(communityIndex).communityID, nextIndex+"","10",searchContent_temp});
                    
                   }else{
                   
                 	new VolHttpThread(VolunteerList.this, moreHandler, VolHttpThread.GetList).doStart(
                     new String[]{ "proID", "cityID","districtID","communityID", "pageID", "limit","Title"},
                     new String[]{"12", "122", streetNote.get(streetIndex).districtID,null, nextIndex+"","10",searchContent_temp});
                  
                   }
                
                }
                break;
        default:
            break;
        }
    }

    /**
     * Handles the startup reply, where city data and page 1 arrive together. If the record part is
     * empty, recNote is null and total stays 0, so setActivity adds no footer.
     */
    private Handler StartHandler = new Handler() {
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            Toast.makeText(VolunteerList.this, "网络连接出错", Toast.LENGTH_SHORT).show();
            break;
        case 1:
            String reclist = msg.getData().getString("listdata");
            String citydata = msg.getData().getString("citydata");
            try {
                // Parsed first, so if the record parse then throws, cityNote is already set and
                // the screen is still built.
                cityNote = deal.readCityData(citydata);
                result = deal.readDatas(reclist);
                if (result.length() == 0) {
                    recNote =null;
                   Toast.makeText(VolunteerList.this, "没有相关数据", Toast.LENGTH_SHORT).show();
                }else{
                   recuitList = deal.getRecList(reclist);
                   total = recuitList.totalPage;
                   recNote = recuitList.reclist_data;
                }
            } catch (Exception e) {
                Toast.makeText(VolunteerList.this, "解析出错", Toast.LENGTH_SHORT).show();
            }
            // Without city data no listeners are set, so the filters, list taps and search do
            // nothing.
            if(cityNote != null){
           initActivity();
           setOnClickListener1();
            }
            break;
        }
    };
    };

    
       /**
        * Appends the next page, requested with code 5, to the rows already shown.
        */
       private Handler moreHandler = new Handler() {
        public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            Toast.makeText(VolunteerList.this, "网络连接出错", Toast.LENGTH_SHORT).show();
            break;
        case 1:
            // A reply for a page already shown (the footer tapped twice, or a filter picked
            // since) is dropped.
            if (pageIndex >= nextIndex) {
                break;
            }
            String list = msg.getData().getString("pagelist");
            String s = null;
            try {
                s = deal.readDatas(list);
            } catch (Exception e) {
                Toast.makeText(VolunteerList.this, "解析出错", Toast.LENGTH_SHORT).show();
                break;
            }            
            // An empty page ends paging: the footer is removed and pageIndex is left as it was.
            if (s.length() == 0) {
                recruit_list.removeFooterView(more);
            }else{
                try {	
                       VolunteerReadJson.RecList res = deal.getRecList(list);
                       total = res.totalPage;
                       // Appended, not replaced, so the rows already shown keep their positions.
                       recNote.addAll(res.reclist_data);
                        System.out.println("recNote's length="+ recNote.size());
                       // pageIndex moves one step to match nextIndex. Example: with total 3,
                       // pageIndex 2 becomes 3 and the footer is removed.
                       pageIndex++;
                       if(pageIndex >= total){
                        recruit_list.removeFooterView(more);
                       }
                       recruit_adapter.setNote(recNote);
                       recruit_adapter.notifyDataSetChanged();
                }catch (Exception e) {
                    System.out.println("解析出错");
                }
           }
           break;
        }
     }
   };

   /**
    * Replaces the list with page nextIndex of a search result (code 4). A failed reply shows
    * "暂无相关信息" rather than a network error.
    */
   private Handler searchHandler = new Handler() {
        public void handleMessage(Message msg) {
        VolunteerReadJson.RecList res;
        switch (msg.what) {
        case 0:
            Toast.makeText(VolunteerList.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
            break;
        case 1:
            String list = msg.getData().getString("pagelist");
            String result = null;
            try {
                result = deal.readDatas(list);
            } catch (Exception e) {
                Toast.makeText(VolunteerList.this, "解析出错", Toast.LENGTH_SHORT).show();
                break;
            }
            if (result.length() == 0) {
                // A fresh empty list, so the adapter no longer shows the earlier rows.
                recNote = new ArrayList<VolunteerReadJson.RecListData>();
                recruit_adapter.setNote(recNote);
                recruit_list.removeFooterView(more);
                Toast.makeText(VolunteerList.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
            }else{
                try {
                     res = deal.getRecList(list);
                     recNote = res.reclist_data;
                     // nextIndex is 1 for every search, so paging restarts.
                     pageIndex = nextIndex;
                     total = res.totalPage;
                     if(pageIndex < total){
                            // The footer is added only when absent, so it never appears twice.
                            if(recruit_list.getFooterViewsCount() == 0){ 
                                recruit_list.addFooterView(more);
                              
                            }
                            recruit_adapter.setNote(recNote);                            
                            // The adapter is set again after the footer is added, which older
                            // ListView versions need before they show a footer added later.
                            recruit_list.setAdapter(recruit_adapter);
                         }else{
                           recruit_list.removeFooterView(more);
                           recruit_adapter.setNote(recNote);
                      }
                 }catch (Exception e) {
                     Toast.makeText(VolunteerList.this, "解析出错", Toast.LENGTH_SHORT).show();
                 }
            }
	    recruit_adapter.notifyDataSetChanged();
	    // The box is cleared, but searchContent_temp keeps the text for later pages.
	    search_edit.setText("");
            break;
        }
        super.handleMessage(msg);
        };
   };   

   /**
    * Receives the street list for the fixed province and city (code 1) and builds the street
    * dialog items.
    */
   private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

        switch (msg.what) {
        case 0:
            Toast.makeText(VolunteerList.this, "网络连接出错", Toast.LENGTH_SHORT).show();
            break;
        case 1:
            String street = msg.getData().getString("street");
           try {
            // Replaces streetNote, including any placeholder initActivity added; on a parse error
            // the old list stays.
            streetNote = deal.readDistrictData(street);  
                        } catch (Exception e) {
                            Toast.makeText(VolunteerList.this, "解析出错", Toast.LENGTH_SHORT).show();
                            break;
                        }   
           VolunteerReadJson.DistrictData tmp;
                    
            tmp = new VolunteerReadJson.DistrictData();
                    
            tmp.districtName = "全部";
                    
            tmp.districtID = null;
                    
            // Index 0 becomes "全部" with a null districtID, and getThreadByType treats streetIndex
            // 0 as the whole city.
            streetNote.add(0, tmp);
            items2 = new String[streetNote.size()];
             for (int i = 0; i < items2.length; i++) {
                    items2[i] = streetNote.get(i).districtName;
                }
            // No street is picked yet, so the community dialog offers only "全部".
            items3 = new String[] { "全部" };
            break;
        }
      
      };
   };

   /**
    * Handles street picks (code 2): what 1 carries a city-wide page list for "全部", and what 2
    * carries a street's records together with its communities.
    */
   public Handler commHandler = new Handler(){
         // These are fields of the handler, so they keep their values between messages. A reply
         // that fails to parse is dropped before they are read.
         VolunteerReadJson.RecList res=null;
         String result = null;
         public void handleMessage(Message msg){
         switch(msg.what){
           case 0:
              Toast.makeText(VolunteerList.this, "网络连接出错", Toast.LENGTH_SHORT).show();
              break;
           case 1: 
                String list = msg.getData().getString("pagelist");
                try {
                    result = deal.readDatas(list);
                } catch (Exception e) {
                    Toast.makeText(VolunteerList.this, "解析出错", Toast.LENGTH_SHORT).show();
                    break;
                }               
              // An empty result clears the rows and the footer.
              if (result.length() == 0) {
                recNote = new ArrayList<VolunteerReadJson.RecListData>();
                recruit_adapter.setNote(recNote);
                recruit_list.removeFooterView(more);
                Toast.makeText(VolunteerList.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
              }else{
		 try {
		      res = deal.getRecList(list);
		      recNote = res.reclist_data;
		      total = res.totalPage;
		      // nextIndex is 1 after a pick, so the list restarts at page 1.
		      pageIndex = nextIndex;
                      recruit_adapter.setNote(recNote);
		      if( pageIndex < total){
		      		if(recruit_list.getFooterViewsCount() == 0){
		      			recruit_list.addFooterView(more);
		      		}
		      }else{
			       recruit_list.removeFooterView(more);
		      }
		  } catch (Exception e) {
                    Toast.makeText(VolunteerList.this, "解析出错", Toast.LENGTH_SHORT).show();
		  }
              }
              recruit_adapter.notifyDataSetChanged();
              // The whole city has no community choices.
              items3 = new String[] { "全部" };
              break;
           case 2:
              IsClick2 = true;
              String community = msg.getData().getString("community");
              
              String streetlist = msg.getData().getString("streetlist");
              Log.e("streetlist",streetlist);
              try {
	              result = deal.readDatas(streetlist);
	              // If either parse throws, the reply is dropped and communityNote and items3 keep
	              // their previous values.
	              communityNote = deal.readCommunityData(community);
              } catch (Exception e) {
                  Toast.makeText(VolunteerList.this, "解析出错", Toast.LENGTH_SHORT).show();
                  break;
              }
                            
              if (result.length() == 0) {
                  recNote = new ArrayList<VolunteerReadJson.RecListData>();
                  recruit_adapter.setNote(recNote);
                  recruit_list.removeFooterView(more);
                  Toast.makeText(VolunteerList.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
             }else{
                try {
                    res = deal.getRecList(streetlist);
                    recNote = res.reclist_data;
                    pageIndex = nextIndex;
                    total = res.totalPage;
                    recruit_adapter.setNote(recNote);
                    if(pageIndex < total){
                        if(recruit_list.getFooterViewsCount() == 0){ 
                                recruit_list.addFooterView(more);
                                // Here the adapter is set again only when the footer was just
                                // added.
                                recruit_list.setAdapter(recruit_adapter);
                        }    
                    }else{
                      recruit_list.removeFooterView(more);
                    }
		}catch (Exception e) {
                    Toast.makeText(VolunteerList.this, "解析出错", Toast.LENGTH_SHORT).show();
		}
            }
	    recruit_adapter.notifyDataSetChanged();
	    VolunteerReadJson.CommunityData  tmp1;
                    
            tmp1 = new VolunteerReadJson.CommunityData();
                    
            tmp1.communityName = "全部";
                    
            tmp1.communityID = null;

       
            // The communities are offered even when the street has no records. Index 0 is "全部",
            // which case 3 treats as the whole street.
            communityNote.add(0, tmp1);
            items3 = new String[communityNote.size()];
            for (int i = 0; i < items3.length; i++) {
                   items3[i] = communityNote.get(i).communityName;
            }
         	break;
         }
         super.handleMessage(msg);
       }
   };
   
   /**
    * Handles the detail reply for one record: it puts the detail string and tag in a Bundle and
    * starts VolunteerRecruitDetail from the given context.
    */
   public class VolunteerHandler extends Handler {
        private Context context;
        public VolunteerHandler(Context context) {
            this.context = context;
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Toast.makeText( context, "网络连接出错", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                String listdetail = msg.getData().getString("listdetail");
                Bundle bundle = new Bundle();
                bundle.putString("listdetail", listdetail);
                bundle.putString("tag", tag);
                Intent intent = new Intent(context, VolunteerRecruitDetail.class).putExtras(bundle);
                context.startActivity(intent);
                break;
            }
        }
    }
   /**
    * Handles community picks (code 3): it replaces the rows with page nextIndex and shows or hides
    * the footer the same way commHandler does, without touching items3 or setting the adapter
    * again.
    */
   private Handler CommListHandler = new Handler(){
      	  public void handleMessage(Message msg){
      	      switch (msg.what) {
      	        case 0:
                           Toast.makeText(VolunteerList.this, "网络连接出错", Toast.LENGTH_SHORT).show();
                           break;
                        case 1:
                           String list = msg.getData().getString("pagelist");
                           String result=null;                                                      
                           try {
                              result = deal.readDatas(list);
                           } catch (Exception e) {
                              Toast.makeText(VolunteerList.this, "解析出错", Toast.LENGTH_SHORT).show();
                              break;
                           }
                    System.out.println("result.length()=="+ result.length());   
                   if (result.length() == 0) {
                         recNote = new ArrayList<VolunteerReadJson.RecListData>();
                         recruit_adapter.setNote(recNote);
                         recruit_list.removeFooterView(more);
                         Toast.makeText(VolunteerList.this, "暂无相关信息", Toast.LENGTH_SHORT).show();
                     }else{
                                 try {
                                      VolunteerReadJson.RecList res = deal.getRecList(list);
                                      recNote = res.reclist_data;
                                      // nextIndex is 1 after a pick, so this always restarts at
                                      // page 1.
                                      pageIndex = nextIndex;
                                      total = res.totalPage;
                                      recruit_adapter.setNote(recNote);
                                      if(pageIndex < total){
                                            if(recruit_list.getFooterViewsCount() == 0){ 
                                                recruit_list.addFooterView(more);                                                          	
                                           }
                                     }else{
                                       recruit_list.removeFooterView(more);
                                     }
                                  } catch (Exception e) {
                                      Toast.makeText(VolunteerList.this, "解析出错", Toast.LENGTH_SHORT).show();
                                  }
                            }
                            recruit_adapter.notifyDataSetChanged();
                            break;
      	      }
      	      super.handleMessage(msg);
      	  }
      };
   
   
}
