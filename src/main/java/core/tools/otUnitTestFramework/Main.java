/*
 * Builds a test suite for the otFoundation util classes, adds one test object per class, runs the
 * suite and then writes a report to the path given as the first argument. The suite is run before
 * the report is written. The return value is 0 whatever the tests do.
 */
package core.tools.otUnitTestFramework;

import core.otFoundation.util.otString;
import core.otFoundation.util.unitTests.otArrayUnitTest;
import core.otFoundation.util.unitTests.otDictionaryCacheUnitTest;
import core.otFoundation.util.unitTests.otDictionaryUnitTest;
import core.otFoundation.util.unitTests.otKeyValuePairUnitTest;
import core.otFoundation.util.unitTests.otMutableArrayUnitTest;
import core.otFoundation.util.unitTests.otPointUnitTest;
import core.otFoundation.util.unitTests.otQueueUnitTest;
import core.otFoundation.util.unitTests.otRectUnitTest;
import core.otFoundation.util.unitTests.otSizeUnitTest;
import core.otFoundation.util.unitTests.otStackUnitTest;
import core.otFoundation.util.unitTests.otStringBuilderUnitTest;
import core.otFoundation.util.unitTests.otStringUnitTest;
import core.otFoundation.util.unitTests.otWeakReferenceArrayUnitTest;

public class Main
{   
   public static int main(String[] argv)
   { 
      // The suite name is passed as a char array ending in an explicit '\0', the same terminated
      // form used for the report path below.
      otUnitTestSuite tests = new otUnitTestSuite("otFoundation/util\0".toCharArray());

      otArrayUnitTest otArrayUnitTest_Test = new otArrayUnitTest();
      tests.AddTest(otArrayUnitTest_Test);
      otDictionaryCacheUnitTest otDictionaryCacheUnitTest_Test = new otDictionaryCacheUnitTest();
      tests.AddTest(otDictionaryCacheUnitTest_Test);
      otDictionaryUnitTest otDictionaryUnitTest_Test = new otDictionaryUnitTest();
      tests.AddTest(otDictionaryUnitTest_Test);
      otKeyValuePairUnitTest otKeyValuePairUnitTest_Test = new otKeyValuePairUnitTest();
      tests.AddTest(otKeyValuePairUnitTest_Test);
      otMutableArrayUnitTest otMutableArrayUnitTest_Test = new otMutableArrayUnitTest();
      tests.AddTest(otMutableArrayUnitTest_Test);
      otPointUnitTest otPointUnitTest_Test = new otPointUnitTest();
      tests.AddTest(otPointUnitTest_Test);
      otQueueUnitTest otQueueUnitTest_Test = new otQueueUnitTest();
      tests.AddTest(otQueueUnitTest_Test);
      otRectUnitTest otRectUnitTest_Test = new otRectUnitTest();
      tests.AddTest(otRectUnitTest_Test);
      otSizeUnitTest otSizeUnitTest_Test = new otSizeUnitTest();
      tests.AddTest(otSizeUnitTest_Test);
      otStackUnitTest otStackUnitTest_Test = new otStackUnitTest();
      tests.AddTest(otStackUnitTest_Test);
      otStringBuilderUnitTest otStringBuilderUnitTest_Test = new otStringBuilderUnitTest();
      tests.AddTest(otStringBuilderUnitTest_Test);
      otStringUnitTest otStringUnitTest_Test = new otStringUnitTest();
      tests.AddTest(otStringUnitTest_Test);
      otWeakReferenceArrayUnitTest otWeakReferenceArrayUnitTest_Test = new otWeakReferenceArrayUnitTest();
      tests.AddTest(otWeakReferenceArrayUnitTest_Test);
	  
      // RunTestSuite is called only after all thirteen tests are registered.
      tests.RunTestSuite();
      otString reportPath = new otString();
      // argv[0] must exist, since an empty argv throws ArrayIndexOutOfBoundsException here. A '\0'
      // is appended before conversion, matching the terminated suite name.
      String str = argv[0] + '\0';
      reportPath.Strcpy(str.toCharArray());
   	  tests.WriteReport(reportPath);	
             
      // Always 0, even if tests fail, because the outcome of RunTestSuite is not checked.
      return 0;
   }
}
