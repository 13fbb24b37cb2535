package com.bradelor.moduleperson.activity.supportcenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.bradelor.moduleperson.PersonTestSupport;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.activity.help.CustomKnowledgeActivity;
import com.bradelor.moduleperson.activity.help.JivoChatActivity;
import com.bravora.commonutils.prefs.UserPreferences;
import com.chenenyu.router.Router;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.helpcenter.HelpCenterCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The support centre finds the company the camera was sold through and opens its knowledge base, then its chat. */
@RunWith(RobolectricTestRunner.class)
public class SupportCenterActivityTest {

    @Rule
    public final TestName name = new TestName();
    private final PersonTestSupport person = new PersonTestSupport();
    private String chat;
    private String knowledge;

    @Before
    public void setUp() throws Exception {
        // an account of each test's own, bound afresh: the JVM's help-centre caches keep, per account,
        // what other tests' companies answered, and stay bound to the account they first saw
        person.user = name.getMethodName() + "@example.com";
        person.signIn(true);
        HelpCenterCache.getInstance().clearCaches();
        chat = person.cloud.baseUrl() + "/support/7/chat";
        knowledge = person.cloud.baseUrl() + "/support/7/kb";
        person.cloud.addSupportCompany(7, "Acme", chat, knowledge);
        person.cloud.setCompany(PersonTestSupport.DEVICE, 7);
        // the person route table's entries (that table waits outside the build)
        Router.handleRouteTable(routes -> {
            routes.put("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity", SupportCenterActivity.class);
            routes.put("com.bradelor.moduleperson.activity.help.CustomKnowledgeActivity", CustomKnowledgeActivity.class);
            routes.put("com.bradelor.moduleperson.activity.help.JivoChatActivity", JivoChatActivity.class);
        });
    }

    @After
    public void tearDown() {
        person.stop();
    }

    @Test
    public void opensTheCompanysKnowledgeBaseAndChat() {
        Activity home = PersonTestSupport.home();
        Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity").go(home);
        SupportCenterActivity support = PersonTestSupport.open(home, SupportCenterActivity.class);
        CustomKnowledgeActivity kb = PersonTestSupport.open(support, CustomKnowledgeActivity.class);
        assertEquals(knowledge, kb.getIntent().getStringExtra("custom_knowledge_web_url"));

        PersonTestSupport.click(kb.findViewById(R.id.tv_custom_knowledge_chat));
        Intent next = PersonTestSupport.nextStarted(kb);
        assertEquals(JivoChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(chat, next.getStringExtra("jivo_web_url"));
    }

    /** Signed out (the list emptied) and in again (a new token) before the list loads, the company chosen before opens again. */
    @Test
    public void theChosenCompanyOpensAgainAfterANewSignIn() {
        Activity home = PersonTestSupport.home();
        Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity").go(home);
        PersonTestSupport.open(PersonTestSupport.open(home, SupportCenterActivity.class), CustomKnowledgeActivity.class);

        DeviceListManager.peekInstance().reset();
        UserPreferences.getInstance().setAccessToken(person.logIn(person.user, "pw"));
        Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity").go(home);
        CustomKnowledgeActivity kb = PersonTestSupport.open(PersonTestSupport.open(home, SupportCenterActivity.class), CustomKnowledgeActivity.class);
        assertEquals(knowledge, kb.getIntent().getStringExtra("custom_knowledge_web_url"));
    }
}
